package util;

public final class LogFormatter {
    /** prefix followed by the number, as in "Google_" + 1700000000. */
    public static String append(int value, String prefix) {
        return prefix + value;
    }

    /** A builder holding first then second, to append more to. */
    public static StringBuilder startBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
