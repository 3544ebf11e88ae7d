package com.obtalin.template;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list is scrolled to its end.
 */
public class LoadMoreViewWrapper {
    public final void attach(RecyclerView list, final Runnable loadMore) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore.run();
                }
            }
        });
    }
}
