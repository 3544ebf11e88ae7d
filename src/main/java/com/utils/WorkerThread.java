package com.utils;

import com.obtalin.AppCacheDir;

import java.io.File;

/**
 * Background housekeeping by type. Type 1 deletes the push messages kept before time (ms), which
 * AppApplication runs at most once a day.
 */
public class WorkerThread extends Thread {
    public final long time;
    public final int type;

    public WorkerThread(long time, int type) {
        this.time = time;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 1) {
            File[] files = new File(AppCacheDir.inFilesDir, "push").listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.lastModified() < time) {
                        FileUtils.delete(file);
                    }
                }
            }
        }
    }
}
