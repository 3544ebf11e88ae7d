package com.obtalin.template;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;

/**
 * Asks for the next page when the list is scrolled to its end.
 */
public class LoadMoreViewWrapper extends RecyclerView.OnScrollListener {
    public MVCUltraHelper helper;

    public void init(RecyclerView list, MVCUltraHelper helper) {
        this.helper = helper;
        list.addOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView list, int dx, int dy) {
        if (dy > 0 && !list.canScrollVertically(1)) {
            helper.loadMore();
        }
    }
}
