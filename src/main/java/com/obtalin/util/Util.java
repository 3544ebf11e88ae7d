package com.obtalin.util;

import android.content.Context;
import android.text.TextUtils;

public class Util {
    public static int screenWidth;
    public static int screenHeight;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A count for display: as it is below 10000, else in ten thousands ("1.2W"), then the unit. */
    public static String formatCount(int count, String unit) {
        return (count < 10000 ? String.valueOf(count) : String.format(java.util.Locale.US, "%.1fW", count / 10000f)) + unit;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
