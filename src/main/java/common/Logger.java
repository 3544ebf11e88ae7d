package common;

import com.utils.LogUtils;

/**
 * The sing screen's log calls, written to the app log.
 */
public class Logger {
    public static void d(String tag, String message, Object... args) {
        LogUtils.debug(tag, message, args);
    }

    public static void i(String tag, String message) {
        LogUtils.info(tag, message);
    }

    public static void print(String tag, String message) {
        LogUtils.info(tag, message);
    }
}
