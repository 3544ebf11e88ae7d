package com.obtalin.util;

import com.obtalin.component.ultraptr.PtrClassicFrameLayout;

public class ViewUtil {
    /** pullEnabled: the list may be pulled down to reload it. */
    public static void initRefreshLayout(PtrClassicFrameLayout layout, boolean pullEnabled) {
        layout.setEnabled(pullEnabled);
        layout.setColorSchemeColors(0xFFE53935, 0xFF1E88E5);
    }
}
