package com.obtalin.util;

import android.content.Context;

import com.utils.FileUtils;

import java.io.File;

/**
 * Strings kept by key, one file each, in the app's cache.
 */
public class StrCacheManager {
    public static StrCacheManager instance;
    public final File cacheDir;

    public StrCacheManager(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "str_cache");
    }

    public static synchronized StrCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new StrCacheManager(context);
        }
        return instance;
    }

    /** The string kept under the key, or null. */
    public final String get(String key) {
        File file = new File(cacheDir, key);
        return file.exists() ? FileUtils.readString(file) : null;
    }

    public final void put(String key, String value) {
        cacheDir.mkdirs();
        FileUtils.writeString(new File(cacheDir, key), value);
    }

    public final void remove(String key) {
        FileUtils.delete(new File(cacheDir, key));
    }
}
