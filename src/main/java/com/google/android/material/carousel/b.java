package com.google.android.material.carousel;

import android.content.SharedPreferences;

/**
 * App helper: stores one boolean setting.
 */
public final class b {
    public static void f(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
