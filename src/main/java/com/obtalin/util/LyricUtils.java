package com.obtalin.util;

import android.text.TextUtils;

import com.obtalin.AppApplication;
import com.obtalin.AppCacheDir;
import com.obtalin.songlyric.LyricSentence;
import com.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * Chorus parts: one flag per lyric line, comma separated (see LyricSentence.serialize); and
 * fetching a lyric file into the cache, off the main thread.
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

    /** Where the parts marked for a song are kept. */
    public static String getLyricPath(int songId) {
        return new File(AppCacheDir.getDir(AppCacheDir.basePath, "lyric"), songId + ".parts").getAbsolutePath();
    }

    /** Sets each line's flag from parts; lines past the parts sing together (0). */
    public static void applyParts(String parts, List<LyricSentence> sentences) {
        String[] flags = parts == null || parts.isEmpty() ? new String[0] : parts.split(",");
        for (int i = 0; i < sentences.size(); i++) {
            int flag = 0;
            try {
                flag = i < flags.length ? Integer.parseInt(flags[i].trim()) : 0;
            } catch (NumberFormatException e) {
                flag = 0;
            }
            sentences.get(i).flag = flag;
        }
    }

    /** The parts of a chorus being joined; swap: the joiner's view, creator and partner changed. */
    public static void applyChorusParts(String parts, List<LyricSentence> sentences, boolean swap) {
        applyParts(parts, sentences);
        if (swap) {
            for (LyricSentence sentence : sentences) {
                sentence.flag = sentence.flag == 0 ? 0 : 3 - sentence.flag;
            }
        }
    }
}
