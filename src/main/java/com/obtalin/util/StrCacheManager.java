package com.obtalin.util;

import android.content.Context;

import java.io.File;

/**
 * The cache of server texts kept between visits: the folder it lives in and its file.
 */
public class StrCacheManager {
    public static StrCacheManager instance;

    public final File cacheDir;
    public final File cacheFile;

    public StrCacheManager(Context context) {
        cacheDir = new File(context.getCacheDir(), "str_cache");
        cacheFile = new File(cacheDir, "strings");
    }

    public static synchronized StrCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new StrCacheManager(context.getApplicationContext());
        }
        return instance;
    }
}
