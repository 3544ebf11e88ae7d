package com.obtalin.util;

import android.content.Context;
import android.text.TextUtils;

public class Util {
    public static int screenWidth;
    public static int screenHeight;

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return com.obtalin.AppApplication.getAvalibleContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
