/*
 * Redraws the local song row at the fragment's selected position with the given song info. It
 * resets the row view first, then binds the song through the view holder kept in the row's info
 * layout tag.
 */
package app.ui.handlers;

import android.view.View;

import com.database.model.LocalSongInfo;
import com.obtalin.R;
import com.obtalin.adapter.LocalSongAdapter;
import com.obtalin.fragments.LocalSongFragment;

public final class LocalSongItemRefreshTask implements Runnable {

    final private LocalSongFragment fragment;
    final private LocalSongInfo songInfo;

    public LocalSongItemRefreshTask(LocalSongFragment fragment, LocalSongInfo songInfo) {
        this.fragment = fragment;
        this.songInfo = songInfo;
    }

    @Override
    public final void run() {
        LocalSongFragment f = fragment;
        // Nothing runs before the adapter exists.
        if (f.adapter != null) {
            // findViewByPosition returns null when no child view exists for that position. In that
            // case nothing is redrawn.
            View v = f.recyclerView.getLayoutManager().findViewByPosition(f.selectedPosition);
            if (v != null) {
                f.adapter.resetItemView(v, f.selectedPosition);
                // The holder is read from the info layout's tag, so the adapter must have stored
                // it there when the row was created or bound.
                LocalSongAdapter.ViewHolder tag = (LocalSongAdapter.ViewHolder) v.findViewById(R.id.item_info_layout).getTag();
                f.adapter.bindItem(tag, f.selectedPosition, songInfo);
            }
        }
    }

}
