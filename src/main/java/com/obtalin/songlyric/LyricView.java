package com.obtalin.songlyric;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the line of an LRC lyric ("[mm:ss.xx]text") that is being sung, with the next one below.
 */
public class LyricView extends AppCompatTextView {
    public final ArrayList<Long> times = new ArrayList<>();
    public final ArrayList<String> lines = new ArrayList<>();
    public boolean drawByWord;
    public int lyricColor = Color.BLACK;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public final void setDrawByWord(boolean drawByWord) {
        this.drawByWord = drawByWord;
    }

    public final void setLyricColor(int color, boolean highlight) {
        lyricColor = color;
        setTextColor(color);
    }

    public final void clear() {
        times.clear();
        lines.clear();
        setText("");
    }

    public final void load(File file, boolean chorus) {
        Matcher matcher = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\](.*)").matcher("");
        for (String line : FileUtils.readString(file).split("\n")) {
            if (matcher.reset(line.trim()).matches()) {
                String fraction = matcher.group(3) == null ? "0" : (matcher.group(3) + "00").substring(0, 3);
                times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000
                        + Long.parseLong(fraction));
                lines.add(matcher.group(4));
            }
        }
        setTime(0);
    }

    /** Shows the line sung at the time (ms) and the one after it. */
    public final void setTime(long time) {
        int index = -1;
        while (index + 1 < times.size() && times.get(index + 1) <= time) {
            index++;
        }
        String current = index < 0 ? "" : lines.get(index);
        String next = index + 1 < lines.size() ? lines.get(index + 1) : "";
        setText(current + "\n" + next);
    }
}
