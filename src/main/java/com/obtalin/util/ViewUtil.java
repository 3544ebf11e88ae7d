package com.obtalin.util;

import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;

/**
 * Sets views up the same way on every screen.
 */
public class ViewUtil {
    /** Lets the list be pulled down to refresh, or not. */
    public static void setupPtrHeader(PtrClassicFrameLayout layout, boolean pullToRefresh) {
        layout.setMode(pullToRefresh ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }
}
