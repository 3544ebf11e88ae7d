package app.deepvoice.dplayer;

import com.obtalin.AppApplication;
import com.taldalio.dplayer.DMusicServiceConnection;

/**
 * The app's player of works.
 */
public class DPlayer {
    public static DPlayer instance;
    public DMusicServiceConnection connection;

    public static void init() {
        if (instance == null) {
            instance = new DPlayer();
        }
    }

    public static DPlayer getInstance() {
        init();
        if (instance.connection == null) {
            instance.connection = new DMusicServiceConnection(AppApplication.getAvalibleContext());
        }
        return instance;
    }
}
