package com.obtalin.util;

import android.widget.Toast;

import com.obtalin.AppApplication;

/**
 * Short messages at the bottom of the screen (toasts), from any thread.
 */
public class TipHelper {
    public static void showTip(int resId, int duration) {
        showTip(AppApplication.getAvalibleContext().getString(resId), duration);
    }

    public static void showTip(final String text, final int duration) {
        AppApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppApplication.getAvalibleContext(), text, duration).show();
            }
        });
    }
}
