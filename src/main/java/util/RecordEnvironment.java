package util;

import com.obtalin.AppCacheDir;
import com.obtalin.AppApplication;

/**
 * Makes sure the app home exists before a take is written under it.
 */
public class RecordEnvironment {
    public static void prepare() {
        if (AppCacheDir.basePath.isEmpty()) {
            AppCacheDir.initAppHome(AppApplication.getAvalibleContext());
        }
    }
}
