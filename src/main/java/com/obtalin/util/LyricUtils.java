package com.obtalin.util;

import com.obtalin.AppCacheDir;
import com.obtalin.songlyric.LyricSentence;

import java.io.File;
import java.util.List;

/**
 * Chorus parts: one flag per lyric line, comma separated (see LyricSentence.serialize).
 */
public class LyricUtils {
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
