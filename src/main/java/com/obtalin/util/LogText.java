package com.obtalin.util;

/**
 * The app's string builder helper for log lines: prefix, value, suffix.
 */
public class LogText {
    public static StringBuilder of(int value, String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
