package com.obtalin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /** Set from the settings at start: this version is limited by the server. */
    public static boolean limitVersion;

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
