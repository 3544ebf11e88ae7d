package com.obtalin.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that loads more when scrolled to its end and refreshes when dragged at its top.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RecyclerView createRefreshableView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onPulled(true);
                } else if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    onPulled(false);
                }
            }
        });
        return view;
    }
}
