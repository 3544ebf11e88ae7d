/*
 * On click, reloads the room fragment's content for whichever tab is current.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.fragments.KRoomFragment;

public final class KRoomClickListener implements View.OnClickListener {

    final private KRoomFragment fragment;

    public KRoomClickListener(KRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.refresh(fragment.currentTab);
    }
}
