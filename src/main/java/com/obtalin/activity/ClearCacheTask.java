/*
 * Deletes the app's cached data on a background thread: the Glide image disk cache, several app
 * cache directories, the ExoPlayer media cache and the StrCacheManager files. When it finishes, it
 * posts to the UI thread to show a tip, hide the cache-size label and dismiss the settings loading
 * dialog.
 */
package com.obtalin.activity;

import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.obtalin.AppCacheDir;
import com.obtalin.R;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.TipHelper;
import com.utils.FileUtils;

import java.io.File;

public final class ClearCacheTask implements Runnable {

    public final SettingActivity activity;

    public ClearCacheTask(SettingActivity activity) {this.activity = activity;}

    @Override
    public final void run() {
        SettingActivity host = activity;
        Glide glide = Glide.get(host);
        // the image disk cache may only be cleared off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
        glide.clearDiskCache();
        FileUtils.delete(AppCacheDir.getDefaultDir());
        FileUtils.delete(AppCacheDir.getDir(AppCacheDir.inCacheDir, ".media"));
        FileUtils.delete(AppCacheDir.getDir(AppCacheDir.extFilesDir, ".temp"));
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // player cache is looked for under the internal cache directory.
        File dir = host.getExternalCacheDir();
        if (dir == null) {
            dir = host.getCacheDir();
        }
        ExoDatabaseProvider dbProvider = new ExoDatabaseProvider(host);
        // The database provider lets SimpleCache remove the cache's index records along with its
        // files, and the provider is closed right after.
        SimpleCache.delete(new File(dir, ".dplayer-cache"), dbProvider);
        dbProvider.close();
        StrCacheManager manager = StrCacheManager.getInstance(host.getApplicationContext());
        File cacheDir = manager.cacheDir;
        if (cacheDir != null && cacheDir.exists()) {
            // The files are deleted first because File.delete only removes a directory once it is
            // empty.
            for (File file : manager.cacheDir.listFiles()) {
                if (file.exists()) {
                    file.delete();
                }
            }
            manager.cacheDir.delete();
            Log.e("StrCacheManager", "\u5220\u9664\u6240\u6709\u6587\u4ef6\u5b8c\u6bd5");
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TipHelper.showTip(R.string.cache_clean_over, 0);
                SettingActivity host = activity;
                // 8 is View.GONE, so the cache-size label is taken out of the layout.
                host.findViewById(R.id.tv_cache_size).setVisibility(8);
                SettingActivity.dismissLoadingDialog(host);
            }
        });
    }
}
