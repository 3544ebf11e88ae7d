/*
 * Pads a view of the work screen by the status bar insets. It also makes the top layout at least
 * as tall as the status bar plus a fixed extra height.
 */
package com.obtalin.activity;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WorkInsetsListener implements OnApplyWindowInsetsListener {
    public final WorkActivity activity;
    public final int extraHeight;

    public WorkInsetsListener(WorkActivity activity, int extraHeight) {
        this.activity = activity;
        this.extraHeight = extraHeight;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets insetsStatusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        v.setPadding(insetsStatusBar.left, insetsStatusBar.top, insetsStatusBar.right, insetsStatusBar.bottom);
        // For example, a 24 px status bar and an extraHeight of 48 give a minimum height of 72.
        activity.topLayout.setMinimumHeight(insetsStatusBar.top + extraHeight);
        return insets;
    }
}
