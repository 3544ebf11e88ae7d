/*
 * Keeps a name-to-File index of the animation files in the .anim folder under the external files
 * directory. loadFiles fills the index from that folder. loadAnimation adds one file by name and
 * replaces an existing entry only when asked to.
 */
package com.obtalin.manager;

import com.obtalin.AppCacheDir;
import com.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

/**
 * The gift and mount animation files kept on this device, by name.
 */
public class AnimationFileManager {
    public static AnimationFileManager instance;
    public final HashMap<String, File> files = new HashMap<>();

    public static synchronized AnimationFileManager getInstance() {
        if (instance == null) {
            instance = new AnimationFileManager();
        }
        return instance;
    }

    /** Indexes the animation files already downloaded. */
    public final void loadFiles() {
        File[] list = AppCacheDir.getDir(AppCacheDir.extFilesDir, ".anim").listFiles();
        // listFiles returns null when the path is not a readable directory, and in that case the
        // index is left unchanged.
        if (list != null) {
            for (File file : list) {
                loadAnimation(this, file.getName(), false);
            }
        }
    }

    public static void loadAnimation(AnimationFileManager manager, String name, boolean replace) {
        File file = new File(AppCacheDir.getDir(AppCacheDir.extFilesDir, ".anim"), name);
        // Names that are not plain files are skipped. With replace false an existing entry is
        // kept, so loadFiles never overrides an entry that was added earlier.
        if (file.isFile() && (replace || !manager.files.containsKey(name))) {
            manager.files.put(name, file);
            LogUtils.debug("AnimationFileManager", "loaded %s", name);
        }
    }
}
