package com.obtalin.util;

import com.obtalin.AppApplication;

public class ResUtils {
    public static String getString(int resId) {
        return AppApplication.getAvalibleContext().getString(resId);
    }
}
