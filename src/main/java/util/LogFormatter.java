package util;

public final class LogFormatter {
    /** prefix followed by the number, as in "Google_" + 1700000000. */
    public static String append(int value, String prefix) {
        return prefix + value;
    }

    /** Two numbers after their labels, as in "num:" + 3 + ",length:" + 30. */
    public static String formatPair(int first, int second, String firstLabel, String secondLabel) {
        return firstLabel + first + secondLabel + second;
    }

    /** Logs message followed by the number under tag. */
    public static void logInt(int value, String message, String tag) {
        com.utils.LogUtils.debug(tag, message + value);
    }

    /** A builder holding first then second, to append more to. */
    public static StringBuilder startBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
