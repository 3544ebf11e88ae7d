package com.obtalin.util;

import android.text.TextUtils;

import com.obtalin.AppApplication;
import com.obtalin.AppCacheDir;
import com.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a lyric file into the cache, off the main thread.
 */
public class LyricUtils {
    public interface Listener {
        /** On the main thread: the file, or null when it could not be had. */
        void onLyricLoaded(File lyricFile);
    }

    public static void load(final String url, final Listener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onLyricLoaded(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(AppCacheDir.getDir(AppCacheDir.inCacheDir, "lyric"), String.valueOf(url.hashCode()));
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    LogUtils.warn("LyricUtils", "lyric %s: %s", url, e);
                    file.delete();
                }
                final File result = file.exists() ? file : null;
                AppApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLyricLoaded(result);
                    }
                });
            }
        }).start();
    }
}
