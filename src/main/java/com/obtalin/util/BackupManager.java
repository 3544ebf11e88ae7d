package com.obtalin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.database.RcDatabase;
import com.obtalin.AppCacheDir;

import java.io.File;

/**
 * The song database's backup on shared storage, which outlives a reinstall before Android 10.
 */
public class BackupManager {
    public static String getBackupPath() {
        return AppCacheDir.getDir(AppCacheDir.basePath, ".backup").getAbsolutePath() + "/backup.db";
    }

    /** Copies the backed-up rows into the database; false when there is no backup. */
    public static boolean recover(Context context) {
        File backup = new File(getBackupPath());
        if (!backup.isFile()) {
            return false;
        }
        SQLiteDatabase db = RcDatabase.getInstance(context).getWritableDatabase();
        db.execSQL("ATTACH DATABASE ? AS backup", new Object[]{backup.getAbsolutePath()});
        try {
            db.execSQL("INSERT OR IGNORE INTO melody SELECT * FROM backup.melody");
            db.execSQL("INSERT OR IGNORE INTO local_song SELECT * FROM backup.local_song");
        } finally {
            db.execSQL("DETACH DATABASE backup");
        }
        return true;
    }
}
