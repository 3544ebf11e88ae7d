/*
 * Lazily creates one shared holder whose Storage records the path of the app's internal files
 * folder, with a trailing slash, read when the instance is first built.
 */
package config;

import com.obtalin.AppApplication;

/**
 * Where the app may write.
 */
public class AppEnvironment {
    public static AppEnvironment instance;

    public static class Storage {
        public String internalDir = AppApplication.getAvalibleContext().getFilesDir().getAbsolutePath() + "/";
    }

    public final Storage storage = new Storage();

    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }
}
