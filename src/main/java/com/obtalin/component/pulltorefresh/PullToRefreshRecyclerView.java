/*
 * Supplies the list that the pull-to-refresh base wraps. createRefreshableView builds a
 * RecyclerView with the list id and attaches a scroll listener that calls the base's onEndReached
 * once a downward scroll leaves the list unable to scroll further.
 */
package com.obtalin.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;

/**
 * A RecyclerView (id list) that asks for more when it is scrolled to its end.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RecyclerView createRefreshableView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to scrolling toward the end, so upward scrolls and dy of 0
                // are ignored. canScrollVertically(1) false means the last row is fully in view.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    onEndReached();
                }
            }
        });
        return recyclerView;
    }
}
