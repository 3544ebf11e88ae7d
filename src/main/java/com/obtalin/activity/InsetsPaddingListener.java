/*
 * Window insets listener shared by two screens and chosen by mode. Mode 0 treats the held listener
 * as the user info activity and applies status bar insets. Any other mode treats it as the emoji
 * controller and pads its content for the navigation bar. Insets are returned unchanged so child
 * views still receive them.
 */
package com.obtalin.activity;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.obtalin.im.controller.EmojiController;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int mode;
    public final View.OnClickListener clickListener;

    /**
     * The listener passed in must match the mode, or the cast in onApplyWindowInsets throws
     * ClassCastException.
     */
    public InsetsPaddingListener(int mode, View.OnClickListener clickListener) {
        this.mode = mode;
        this.clickListener = clickListener;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int mode = this.mode;
        View.OnClickListener clickListener = this.clickListener;

        switch (mode) {
            case 0: {
                UserInfoActivity activity = (UserInfoActivity) clickListener;
                Insets insetsStatusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                v.setPadding(insetsStatusBar.left, insetsStatusBar.top, insetsStatusBar.right, insetsStatusBar.bottom);

                View top = activity.titleLayout;
                // The title bar gets the status bar height as top padding, and that height is also
                // handed to the controller when one exists.
                if (top != null) {
                    top.setPadding(0, insetsStatusBar.top, 0, 0);
                }
                if (activity.controller != null) {
                    activity.controller.statusBarHeight = insetsStatusBar.top;
                }
                break;
            }
            default: {
                EmojiController controller = (EmojiController) clickListener;
                Insets insetsNavigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                controller.contentLayout.setPadding(0, 0, 0, insetsNavigationBar.bottom);
                break;
            }
        }
        return insets;
    }
}
