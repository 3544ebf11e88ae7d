package com.utils;

import android.content.Context;

import com.obtalin.util.StrCacheManager;

/**
 * Saves a text into the app's text cache.
 */
public class DataCacheContact {
    public static void save(Context context, String key, String value) {
        StrCacheManager.getInstance(context).put(key, value);
    }
}
