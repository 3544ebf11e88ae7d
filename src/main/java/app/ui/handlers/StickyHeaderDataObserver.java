/*
 * When the adapter reports a whole data set change, invalidates the sticky header decoration's
 * cache so the headers are rebuilt for the new data.
 */
package app.ui.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public final class StickyHeaderDataObserver extends RecyclerView.AdapterDataObserver {

    final private StickyRecyclerHeadersDecoration decoration;

    public StickyHeaderDataObserver(StickyRecyclerHeadersDecoration decoration) {
        super();

        this.decoration = decoration;
    }

    @Override
    public final void onChanged() {
        StickyRecyclerHeadersDecoration d = decoration;
        // drop cached header views and header bounds
        d.invalidateHeaders();
    }

}
