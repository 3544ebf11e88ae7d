package com.obtalin.util;

import android.content.SharedPreferences;

/**
 * App helper: stores one boolean setting.
 */
public final class PreferenceUtils {
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
