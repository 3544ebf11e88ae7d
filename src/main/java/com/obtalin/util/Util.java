package com.obtalin.util;

import android.text.TextUtils;

public class Util {
    public static int screenWidth;
    public static int screenHeight;

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
