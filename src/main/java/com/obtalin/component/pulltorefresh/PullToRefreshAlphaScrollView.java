/*
 * Keeps the base's null createRefreshableView, so the AlphaScrollView must be the first child from
 * the layout.
 */
package com.obtalin.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.obtalin.component.AlphaScrollView;

/**
 * Pull to refresh around an AlphaScrollView.
 */
public class PullToRefreshAlphaScrollView extends PullToRefreshBase<AlphaScrollView> {
    public PullToRefreshAlphaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
