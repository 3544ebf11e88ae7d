package com.obtalin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text kept between runs under a key (last replies, shown before fresh ones come).
 */
public class StrCacheManager {
    public static StrCacheManager instance;
    public final SharedPreferences preferences;

    public StrCacheManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("str_cache", Context.MODE_PRIVATE);
    }

    public static synchronized StrCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new StrCacheManager(context);
        }
        return instance;
    }

    public final String get(String key) {
        return preferences.getString(key, null);
    }

    public final void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
