/*
 * Reads strings, formatted strings and colours from the context AppApplication.getAvalibleContext
 * returns, so callers need no Context.
 */
package com.obtalin.util;

import com.obtalin.AppApplication;

public class ResUtils {
    public static String getString(int resId) {
        return AppApplication.getAvalibleContext().getString(resId);
    }

    public static String format(int resId, Object... args) {
        return AppApplication.getAvalibleContext().getString(resId, args);
    }

    public static int getColor(int resId) {
        return androidx.core.content.ContextCompat.getColor(AppApplication.getAvalibleContext(), resId);
    }
}
