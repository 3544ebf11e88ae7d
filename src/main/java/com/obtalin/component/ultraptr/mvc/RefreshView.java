/*
 * A SwipeRefreshLayout whose RecyclerView child MVCHelper uses to attach its scroll listener and
 * adapter.
 */
package com.obtalin.component.ultraptr.mvc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that is refreshed by pulling it down; it holds the RecyclerView.
 */
public class RefreshView extends SwipeRefreshLayout {
    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final RecyclerView getRecyclerView() {
        // Only direct children are searched, and the first RecyclerView wins. It returns null when
        // there is none, which MVCHelper and BaseSongListController dereference without checking.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
        return null;
    }
}
