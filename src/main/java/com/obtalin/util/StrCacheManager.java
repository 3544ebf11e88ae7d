/*
 * The properties file, not memory, holds the state. Each get, put and remove rereads the whole
 * file through load, and put and remove rewrite all of it. The methods synchronize on the single
 * instance that getInstance creates.
 */
package com.obtalin.util;

import android.content.Context;

import com.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Server texts kept between visits by key (for example the last reply of a list), in one file of
 * its own cache folder; clearing the folder clears them.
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
            // The application context is used so the kept instance does not hold on to a caller's
            // activity.
            instance = new StrCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public final synchronized String get(String key) {
        // Null when the key is absent or the file cannot be read.
        return load().getProperty(key);
    }

    public final synchronized void put(String key, String value) {
        Properties texts = load();
        texts.setProperty(key, value);
        // Recreates the folder in case it was cleared. remove does not need to, because it writes
        // only when a key was loaded from an existing file.
        cacheDir.mkdirs();
        try (OutputStream out = new FileOutputStream(cacheFile)) {
            texts.store(out, null);
        } catch (IOException e) {
            LogUtils.error("StrCacheManager", "write %s: %s", cacheFile, e);
        }
    }

    public final synchronized void remove(String key) {
        Properties texts = load();
        if (texts.remove(key) != null) {
            try (OutputStream out = new FileOutputStream(cacheFile)) {
                texts.store(out, null);
            } catch (IOException e) {
                LogUtils.error("StrCacheManager", "write %s: %s", cacheFile, e);
            }
        }
    }

    Properties load() {
        Properties texts = new Properties();
        // A missing file gives an empty set. A read error is logged, and load returns whatever it
        // read before the error.
        if (cacheFile.exists()) {
            try (InputStream in = new FileInputStream(cacheFile)) {
                texts.load(in);
            } catch (IOException e) {
                LogUtils.error("StrCacheManager", "read %s: %s", cacheFile, e);
            }
        }
        return texts;
    }
}
