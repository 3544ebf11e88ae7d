package managers;

import com.obtalin.AppCacheDir;
import com.obtalin.AppApplication;

import java.io.File;

/**
 * Where a downloaded resource is kept: its URL's last segment under the app's song folder, on
 * external (app-specific) or internal storage.
 */
public class ResourcePathManager {
    public static ResourcePathManager instance;

    public static synchronized ResourcePathManager getInstance() {
        if (instance == null) {
            instance = new ResourcePathManager();
        }
        return instance;
    }

    /** The existing copy, internal or external, else the external path. */
    public String getLocalPath(String url) {
        String internal = getInternalFilePath(url, false);
        return new File(internal).isFile() ? internal : getExternalFilePath(url, false);
    }

    public String getExternalFilePath(String url, boolean create) {
        return path(AppCacheDir.basePath, url);
    }

    public String getInternalFilePath(String url, boolean create) {
        return path(AppApplication.getAvalibleContext().getFilesDir().getAbsolutePath(), url);
    }

    static String path(String base, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(AppCacheDir.getDir(base, "song"), name).getAbsolutePath();
    }
}
