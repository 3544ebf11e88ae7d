package text;

/**
 * Short texts made of a label and a number.
 */
public class TextFormatter {
    /** label(count)suffix, e.g. a list header with its total. */
    public static String formatCount(int count, String label, String suffix) {
        return label + "(" + count + ")" + suffix;
    }
}
