/*
 * Background thread that moves user files from the old folders on shared external storage into the
 * app's storage base path. It rewrites saved song paths in the database to match, deletes the old
 * copies and reports progress to the splash screen as it goes. When it finishes, or after any
 * error, it posts to the splash handler to clear the scoped storage upgrade flag and enter the
 * home screen.
 */
package com.obtalin.activity;

import android.os.Environment;

import com.database.DbHelper;
import com.obtalin.AppCacheDir;
import com.obtalin.Configure;
import com.utils.FileUtils;

import java.io.File;

public final class DataMigrateThread extends Thread {
    public final SplashActivity activity;

    public DataMigrateThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity.postProgress(activity, 0);

        try {
            File sdCard = Environment.getExternalStorageDirectory();
            if (sdCard != null) {
                SplashActivity.postProgress(activity, 10);
                // Each of the four subfolders is copied before anything is deleted, so the files
                // exist in the new place before the old ones are removed.
                String oldDir = sdCard.getAbsolutePath() + "/voxhub/";
                String newDir = AppCacheDir.basePath;
                String[] array1 = {"local", "record", ".chat_voice_home", ".chat_pictures"};
                SplashActivity.postProgress(activity, 20);
                for (int i = 0; i < 4; i++) {
                    String temp = array1[i];
                    File source = new File(oldDir + temp);
                    File dest = new File(newDir + temp);
                    FileUtils.copy(source, dest);
                }
                SplashActivity.postProgress(activity, 40);

                String[] array2 = new String[]{oldDir, newDir};
                // SQL replace swaps every occurrence of the old prefix, so oldDir + "local/a.mp3"
                // becomes newDir + "local/a.mp3". Only rows whose path contains the old folder
                // name are touched.
                DbHelper.instance.database.getWritableDatabase()
                        .execSQL("update local_song set path=replace(path,?,?) where path like '%/voxhub/%'", array2);
                SplashActivity.postProgress(activity, 50);

                SplashActivity.postProgress(activity, 60);
                for (int i = 0; i < 4; i++) {
                    File oldFile = new File(oldDir + array1[i]);
                    FileUtils.delete(oldFile);
                }
                SplashActivity.postProgress(activity, 70);

                oldDir = sdCard.getAbsolutePath() + "/tunebox/";
                newDir = newDir + "/tunebox/";
                array1 = new String[]{".music/chosen/starsong", ".music/play/starsong"};
                for (int i = 0; i < 2; i++) {
                    File oldFile = new File(oldDir + array1[i]);
                    File newFile = new File(newDir + array1[i]);
                    FileUtils.copy(oldFile, newFile);
                }
                SplashActivity.postProgress(activity, 90);
                for (int i = 0; i < 2; i++) {
                    String temp = oldDir + array1[i];
                    File oldFile = new File(temp);
                    FileUtils.delete(oldFile);
                    SplashActivity.postProgress(activity, 90);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        SplashActivity.postProgress(activity, 100);
        // Posted to the splash handler so the preference write and enterHome run on that handler's
        // thread.
        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "CONFIG_SCOPED_STORAGE_UPGRADE", false);
                activity.enterHome();
            }
        });
    }
}
