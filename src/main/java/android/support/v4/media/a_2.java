package android.support.v4.media;

/**
 * The app's string builder helper (kept under this name by the build).
 */
public class a_2 {
    public static StringBuilder k(int value, String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
