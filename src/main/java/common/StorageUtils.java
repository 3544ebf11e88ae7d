/*
 * Deletes files by path prefix and extension, checks that a path is a regular file, and reports
 * the usable space of the app's external and internal files folders in MB, read through the
 * application context.
 */
package common;

import android.os.Environment;

import com.obtalin.AppApplication;

import java.io.File;

/**
 * Files and free space; space is in MB.
 */
public class StorageUtils {
    /** Deletes the files whose path starts with prefix and ends with ext. */
    public static void deleteFiles(String prefix, String ext) {
        // Only the prefix's own folder is listed, so subfolders are not searched; for example,
        // prefix /a/take_ with ext .wav deletes /a/take_1.wav but not /a/x.wav.
        File parent = new File(prefix).getParentFile();
        File[] files = parent == null ? null : parent.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getPath().startsWith(prefix) && file.getName().endsWith(ext)) {
                    file.delete();
                }
            }
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static double getExternalFreeSpace() {
        File dir = AppApplication.getAvalibleContext().getExternalFilesDir(null);
        return dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 0 : mb(dir);
    }

    public static double getInternalFreeSpace() {
        return mb(AppApplication.getAvalibleContext().getFilesDir());
    }

    static double mb(File dir) {
        return dir.getUsableSpace() / (1024.0 * 1024.0);
    }
}
