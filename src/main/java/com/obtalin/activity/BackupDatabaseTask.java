/*
 * Copies the melody and local_song tables into a separate backup database, then copies that
 * database file into the app's ".backup" directory as backup.db. It runs on the worker thread
 * started by BackupClickListener. It ends by posting to the UI thread, which shows a tip,
 * dismisses the loading dialog and refreshes the shown backup time.
 */
package com.obtalin.activity;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.database.BackUpDatabase;
import com.database.DbHelper;
import com.obtalin.AppCacheDir;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.util.TipHelper;
import com.tencent.mmkv.MMKV;
import com.utils.FileUtils;

import java.io.File;

public final class BackupDatabaseTask implements Runnable {

    public final SettingActivity activity;

    public BackupDatabaseTask(SettingActivity activity) {this.activity = activity;}

    @Override
    public final void run() {
        SettingActivity host = activity;
        SQLiteOpenHelper helper = new BackUpDatabase(host);
        SQLiteDatabase writable = helper.getWritableDatabase();
        // Both tables are emptied first, so the copy replaces any earlier backup rows instead of
        // adding to them.
        writable.execSQL("DELETE FROM melody");
        writable.execSQL("DELETE FROM local_song");
        DbHelper dbHelper = DbHelper.instance;
        // Each copy holds the DbHelper singleton's lock, so it can't interleave with other code
        // that synchronizes on the same instance.
        synchronized (dbHelper) {
            dbHelper.copyTable(
                dbHelper.database.getReadableDatabase(),
                helper.getWritableDatabase(),
                "melody",
                null
            );
        }
        synchronized (dbHelper) {
            dbHelper.copyTable(
                dbHelper.database.getReadableDatabase(),
                helper.getWritableDatabase(),
                "local_song",
                null
            );
        }
        // The helper is closed before its file is copied, so the copy is taken once this helper no
        // longer holds the database open.
        helper.close();
        String path = AppCacheDir.getDirPath(AppCacheDir.basePath, ".backup") + "backup.db";
        FileUtils.copy(host.getDatabasePath("backup.db"), new File(path));
        MMKV prefs = Configure.getInstance().preferences;
        // Records that a backup now exists, and apply() persists the flag.
        prefs.putBoolean("has_recovery", true);
        prefs.apply();
        host.runOnUiThread(
            new Runnable() {
                @Override
                public final void run() {
                    TipHelper.showTip(R.string.backup_over, 0);
                    SettingActivity host = activity;
                    SettingActivity.dismissLoadingDialog(host);
                    host.showBackupTime();
                }
            }
        );
    }
}
