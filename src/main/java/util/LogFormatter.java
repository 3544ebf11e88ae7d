package util;

public final class LogFormatter {
    /** prefix followed by the number, as in "Google_" + 1700000000. */
    /** first + a + second + b, as in "in:" + 1024 + ",out:" + 2048. */
    public static String format(int a, int b, String first, String second) {
        return first + a + second + b;
    }

    public static String append(int value, String prefix) {
        return prefix + value;
    }

    /** Two numbers after their labels, as in "num:" + 3 + ",length:" + 30. */
    public static String formatPair(int first, int second, String firstLabel, String secondLabel) {
        return firstLabel + first + secondLabel + second;
    }
}
