package app.deepvoice.dplayer;

/**
 * The app's player of works.
 */
public class DPlayer {
    public static DPlayer instance;

    public static void init() {
        if (instance == null) {
            instance = new DPlayer();
        }
    }
}
