package com.obtalin.util;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps views clear of the system bars when the app draws edge to edge.
 */
public class UiUtils {
    /** Pads the view's top by the status bar height. */
    public static void fitStatusBar(View view) {
        padTop(view);
    }

    /** Pads the action bar's top by the status bar height, so its content sits below it. */
    public static void fitActionBar(View view) {
        padTop(view);
    }

    /** Pads the view's bottom by the navigation bar height. */
    public static void fitNavigationBar(View view) {
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + bars.bottom);
            return insets;
        });
    }

    public static void padTop(final View view) {
        final int top = view.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(v.getPaddingLeft(), top + bars.top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }
}
