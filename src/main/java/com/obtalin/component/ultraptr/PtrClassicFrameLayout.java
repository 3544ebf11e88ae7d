package com.obtalin.component.ultraptr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of a list.
 */
public class PtrClassicFrameLayout extends SwipeRefreshLayout {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
