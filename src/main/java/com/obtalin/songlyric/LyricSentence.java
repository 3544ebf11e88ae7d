package com.obtalin.songlyric;

import java.util.List;

/**
 * One lyric line: its time in ms, its text and who sings it (0 both, 1 the creator, 2 the
 * partner).
 */
public class LyricSentence {
    public int startTime;
    public int endTime;
    public String text;
    public int flag;

    /** The lines' flags, comma separated: the chorus parts. */
    public static StringBuilder serialize(List<LyricSentence> sentences) {
        StringBuilder sb = new StringBuilder();
        for (LyricSentence sentence : sentences) {
            sb.append(sb.length() == 0 ? "" : ",").append(sentence.flag);
        }
        return sb;
    }
}
