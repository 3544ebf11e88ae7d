/*
 * Each level method formats its message and passes it to write, which sends it to logcat at the
 * matching priority and, when logImpl is set, to the Xlog file under the same level number. The
 * Throwable variants skip formatting and append the stack trace instead. flush pushes lines the
 * file writer still holds.
 */
package com.utils;

import android.util.Log;

import com.tencent.mars.xlog.Xlog;

/**
 * The app log. Lines go to logcat and, once AppApplication has opened it, to the log file.
 * A message with arguments is a String.format pattern.
 */
public class LogUtils {
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    public static Xlog logImpl;
    public static String cachePath;
    public static String logPath;

    public static void verbose(String tag, String message, Object... args) {
        write(VERBOSE, tag, format(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        write(DEBUG, tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        write(INFO, tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        write(WARN, tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        write(ERROR, tag, format(message, args));
    }

    public static void error(String tag, Throwable throwable) {
        error(tag, throwable, "");
    }

    public static void error(String tag, Throwable throwable, String message) {
        write(ERROR, tag, message + "\n" + Log.getStackTraceString(throwable));
    }

    public static void flush() {
        // Read once into a local, so logImpl changing between the null check and the call cannot
        // cause a null dereference.
        Xlog log = logImpl;
        if (log != null) {
            log.flush();
        }
    }

    /**
     * A message with no arguments is returned as it is, so a stray percent sign in it cannot
     * throw, and a null message becomes "null". A pattern that does not fit its arguments falls
     * back to the raw pattern.
     */
    public static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        try {
            return String.format(message, args);
        } catch (Exception e) {
            return message;
        }
    }

    public static void write(int level, String tag, String message) {
        // Log.VERBOSE is 2, so the levels line up with Android priorities; for example WARN 3
        // gives 5, which is Log.WARN.
        Log.println(Log.VERBOSE + level, tag, message);
        Xlog log = logImpl;
        if (log != null) {
            log.write(level, tag, message);
        }
    }
}
