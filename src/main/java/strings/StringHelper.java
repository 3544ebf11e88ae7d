/*
 * Joins two strings in order; a null argument becomes "null".
 */
package strings;

public final class StringHelper {
    public static String concat(String first, String second) {
        return first + second;
    }
}
