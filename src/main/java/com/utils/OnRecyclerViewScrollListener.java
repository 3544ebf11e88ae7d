/*
 * Watches the scrolling of a list laid out by a LinearLayoutManager and calls the listener the
 * first time the last adapter position is visible. notified then blocks further calls until reset
 * clears it, and noMore blocks them until reset as well.
 */
package com.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells once when a list's last item comes into view, until reset; never after noMore is set.
 */
public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public interface OnLastItemVisiableListener {
        void onLastItemVisible(RecyclerView view);
    }

    public final OnLastItemVisiableListener listener;
    public boolean noMore;
    public boolean notified;

    public OnRecyclerViewScrollListener(OnLastItemVisiableListener listener) {
        this.listener = listener;
    }

    public final void reset() {
        noMore = false;
        notified = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (noMore || notified || !(manager instanceof LinearLayoutManager) || manager.getItemCount() == 0) {
            return;
        }
        // With 10 items, a visible position of 9 or more triggers the call; an empty list has
        // already returned, so the count minus one is never -1.
        if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            notified = true;
            listener.onLastItemVisible(recyclerView);
        }
    }
}
