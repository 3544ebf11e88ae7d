package com.obtalin;

import android.content.Context;

import com.utils.FileUtils;

import java.io.File;

/**
 * Where the app keeps its files. All paths end with "/".
 */
public class AppCacheDir {
    /** Internal (or app-specific external) files and cache directories. */
    public static String inFilesDir = "";
    public static String inCacheDir = "";
    /** App-specific external files directory; the base of the app's media folders. */
    public static String extFilesDir = "";
    /** The app home, under which local and recorded songs are kept. */
    public static String basePath = "";
    public static String deviceUidPath = "";

    public static void initAppHome(Context context) {
        File dir = context.getExternalFilesDir(null);
        extFilesDir = (dir == null ? context.getFilesDir() : dir).getAbsolutePath() + "/";
        basePath = extFilesDir;
        FileUtils.makeDirs(basePath);
    }

    /** Storage permission was granted: the home is set up again. */
    public static void init(Context context) {
        initAppHome(context.getApplicationContext());
    }

    /** The folder's path, made if missing, ending with "/". */
    public static String getDirPath(String parent, String child) {
        return getDir(parent, child).getAbsolutePath() + "/";
    }

    public static File getDir(String parent, String child) {
        File dir = new File(parent, child);
        dir.mkdirs();
        return dir;
    }

    /** The app's own cache folder, which clearing the cache empties. */
    public static File getDefaultDir() {
        return getDir(inCacheDir, ".cache");
    }

    /** Where kept recordings go: the "song" folder of the app home. */
    public static String getSavePath(String fileName) {
        return getDir(basePath, "song").getAbsolutePath() + "/" + fileName;
    }

    public static String getCachePath() {
        return getDir(basePath, "cache").getAbsolutePath() + "/";
    }
}
