/*
 * First step of the splash upgrade chain. On devices below Android 10 it renames the old
 * chat_image folders to .chat_pictures, both in internal storage and in the fixed external folder.
 * It then clears the cache dir upgrade flag on the splash handler, and either starts
 * DataMigrateThread with the upgrade layout shown or goes straight home.
 */
package com.obtalin.activity;

import android.os.Build;
import android.view.View;

import com.obtalin.AppApplication;
import com.obtalin.Configure;

import java.io.File;

public final class LegacyFileMigrateThread extends Thread {
    public final SplashActivity activity;

    public LegacyFileMigrateThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (Build.VERSION.SDK_INT < 29) {
                String filesDirectory = AppApplication.getAvalibleContext().getFilesDir().getAbsolutePath() + "/";
                File file = new File(filesDirectory + "chat_image");
                File file2 = new File(filesDirectory + ".chat_pictures");
                if (file.exists()) {
                    file.renameTo(file2);
                }
                File file3 = new File("/sdcard/voxhub/chat_image");
                File file4 = new File("/sdcard/voxhub/.chat_pictures");
                if (file3.exists()) {
                    file3.renameTo(file4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "CONFIG_CACHE_DIR_UPGRADE", false);
                SplashActivity activity = LegacyFileMigrateThread.this.activity;
                // When a scoped storage upgrade is still needed, DataMigrateThread takes over and
                // calls enterHome itself when it is done.
                if (activity.needsScopedStorageUpgrade()) {
                    activity.upgradeLayout.setVisibility(View.VISIBLE);
                    new DataMigrateThread(activity).start();
                    return;
                }
                activity.enterHome();
            }
        });
    }
}
