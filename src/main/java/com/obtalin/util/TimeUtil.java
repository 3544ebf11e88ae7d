package com.obtalin.util;

import java.util.Formatter;
import java.util.Locale;

/**
 * A shared formatter for time texts on the main thread: clear formatBuilder before each use.
 */
public class TimeUtil {
    public static final StringBuilder formatBuilder = new StringBuilder();
    public static final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
}
