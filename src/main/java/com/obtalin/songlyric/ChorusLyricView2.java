package com.obtalin.songlyric;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;
import java.util.ArrayList;

/**
 * The chorus lyric of the sing screen, which can also show only a part of the song (a fragment)
 * and a limited number of lines.
 */
public class ChorusLyricView2 extends ChorusLyricView {
    public ChorusLyricView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the lines starting within [startMs, endMs). */
    public void loadLyricRange(File file, int startMs, int endMs) {
        loadLyricFile(file, false, true);
        ArrayList<LyricSentence> range = new ArrayList<>();
        for (LyricSentence sentence : sentences) {
            if (sentence.startTime >= startMs && sentence.startTime < endMs) {
                range.add(sentence);
            }
        }
        sentences = range;
    }

    /** first -1: all lines around the current one; else count lines from the current one. */
    public void setLineRange(int first, int count) {
        sideLines = first < 0 ? 4 : Math.max(0, count - 1);
        invalidate();
    }
}
