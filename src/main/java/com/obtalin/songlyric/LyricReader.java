/*
 * Parses LRC files into LyricSentence objects sorted by start time. Each text line yields one
 * sentence per time tag in its leading run of adjacent tags, and every sentence from that line
 * shares the text after the run. After sorting, each sentence's endTime is set to the next
 * sentence's start. getInstance lazily creates one shared reader. load replaces sentences only
 * when the file was read without an IOException.
 */
package com.obtalin.songlyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an LRC lyric ("[mm:ss.xx]text", several time tags per line allowed) into sentences
 * sorted by time; a line ends where the next begins, the last 5 s after its start.
 */
public class LyricReader {
    /**
     * Group 1 is minutes, group 2 is seconds, and the optional group 3 is the fraction after a '.'
     * or ':'. Tags like "[ti:...]" have no digits and never match.
     */
    static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    public static LyricReader instance;
    public ArrayList<LyricSentence> sentences;

    public static synchronized LyricReader getInstance() {
        if (instance == null) {
            instance = new LyricReader();
        }
        return instance;
    }

    /** keepBlank: lines without text stay as sentences. False when the file has no line. */
    public boolean load(File file, boolean keepBlank) {
        ArrayList<LyricSentence> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher m = TAG.matcher(line);
                int end = 0;
                ArrayList<Integer> times = new ArrayList<>();
                // A tag counts only if it begins exactly where the previous one ended, starting at
                // 0. So "[00:01]a[00:02]b" gives the single time 1000 with the text "a[00:02]b".
                while (m.find() && m.start() == end) {
                    // The fraction is scaled to milliseconds by padding and cutting to three
                    // digits: "5" becomes "500", "12" becomes "120", and "1234" becomes "123".
                    String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                    // For example, "[01:02.5]" gives 60000 + 2000 + 500 = 62500 ms.
                    times.add(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000 + Integer.parseInt(frac));
                    end = m.end();
                }
                String text = line.substring(end).trim();
                if (times.isEmpty() || (!keepBlank && text.isEmpty())) {
                    continue;
                }
                for (int time : times) {
                    LyricSentence sentence = new LyricSentence();
                    sentence.startTime = time;
                    sentence.text = text;
                    list.add(sentence);
                }
            }
        } catch (IOException e) {
            // The previous sentences list is kept when reading fails.
            return false;
        }
        // Collections.sort is stable, so sentences with equal times stay in file order.
        Collections.sort(list, (a, b) -> Integer.compare(a.startTime, b.startTime));
        for (int i = 0; i < list.size(); i++) {
            // Starts at 1000, 4000 and 9000 give ends at 4000, 9000 and 9000 + 5000 = 14000.
            list.get(i).endTime = i + 1 < list.size() ? list.get(i + 1).startTime : list.get(i).startTime + 5000;
        }
        sentences = list;
        return !list.isEmpty();
    }
}
