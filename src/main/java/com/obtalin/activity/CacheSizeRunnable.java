/*
 * Adds up the byte sizes of the app's cache folders, the image loader disk cache and the string
 * cache file, then shows the total in whole megabytes on the settings screen. The size scan runs
 * on whatever thread runs this task, and only the text update is posted to the UI thread.
 */
package com.obtalin.activity;

import android.util.Log;
import android.widget.TextView;

import com.obtalin.AppCacheDir;
import com.obtalin.R;
import com.obtalin.util.StrCacheManager;
import com.utils.FileUtils;

import java.io.File;

public final class CacheSizeRunnable implements Runnable {
    public final SettingActivity activity;

    public CacheSizeRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        double sum = FileUtils.sizeOf(AppCacheDir.getDefaultDir()) + 0.0;
        sum += FileUtils.sizeOf(AppCacheDir.getDir(AppCacheDir.inCacheDir, ".media"));
        sum += FileUtils.sizeOf(AppCacheDir.getDir(AppCacheDir.inCacheDir, ".dplayer-cache"));
        sum += FileUtils.sizeOf(AppCacheDir.getDir(AppCacheDir.extFilesDir, ".temp"));
        // glide cache file byte
        File cacheDir = activity.getCacheDir();
        File glideCacheDir = null;
        // The disk cache folder is created if it is missing so its size can be read; if creation
        // fails, glideCacheDir stays null.
        if (cacheDir != null) {
            File dir = new File(cacheDir, "image_manager_disk_cache");
            if (dir.isDirectory() || dir.mkdirs()) {
                glideCacheDir = dir;
            }
        } else if (Log.isLoggable("Glide", Log.ERROR)) {
            Log.e("Glide", "default disk cache dir is null");
        }
        sum += FileUtils.sizeOf(glideCacheDir);
        // string file byte
        StrCacheManager manager = StrCacheManager.getInstance(activity.getApplicationContext());
        File cacheFile = manager.cacheFile;
        // A missing string cache file counts as zero bytes.
        sum += (cacheFile != null && cacheFile.exists() ? manager.cacheFile.length() : 0L);
        // The integer cast truncates: 5,767,168 bytes is 5.5 MB and shows as 5MB, and anything
        // under 1 MB shows as 0MB.
        final int cacheSizeMB = (int) (sum / 1024 / 1024);
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextView tv = activity.findViewById(R.id.tv_cache_size);
                tv.setText(cacheSizeMB + "MB");
            }
        });
    }
}
