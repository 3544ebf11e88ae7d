package com.obtalin.component.ultraptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obtalin.component.pulltorefresh.PullToRefreshBase;

/**
 * A list holder that refreshes when pulled down at the top.
 */
public class PtrClassicFrameLayout extends PullToRefreshBase<View> {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
