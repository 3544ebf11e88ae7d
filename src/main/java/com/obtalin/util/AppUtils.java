package com.obtalin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.content.pm.PackageManager;

import com.obtalin.manager.ActivityManager;

public class AppUtils {
    /** Set from the settings at start: this version is limited by the server. */
    public static boolean limitVersion;
    /** The song search entry is left out of the search screen. */
    public static boolean hideMusicSearch;
    /** The reduced app: screens hide their social parts. */
    public static boolean simpleMode;

    /** Opens the link in the app that handles it; an empty link opens nothing. */
    public static void openLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            ActivityManager.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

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
