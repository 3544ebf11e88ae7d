package config;

import com.obtalin.AppCacheDir;

import java.io.File;

/**
 * Where a take's files go: a prefix under the app home's record folder.
 */
public class RecordPaths {
    public static String getDefaultPrefix() {
        return getPrefix(AppCacheDir.basePath);
    }

    public static String getPrefix(String baseDir) {
        return AppCacheDir.getDir(baseDir, "record").getAbsolutePath() + "/take";
    }

    public static String getTempFile(String name) {
        return new File(AppCacheDir.getDir(AppCacheDir.basePath, "temp"), name).getAbsolutePath();
    }
}
