package com.obtalin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.database.RcDatabase;
import com.obtalin.AppCacheDir;

import java.io.File;

/**
 * The song database's backup on shared storage, which outlives a reinstall before Android 10.
 */
public class BackupManager {
    /** The backup file's path, "" when there is no backup. */
    public static String getBackupPath() {
        File backup = new File(AppCacheDir.getDirPath(AppCacheDir.basePath, ".backup") + "backup.db");
        return backup.isFile() && backup.length() > 0 ? backup.getAbsolutePath() : "";
    }

    /** Copies the backed-up rows into the database; false when there is no backup. */
    public static boolean recover(Context context) {
        String path = getBackupPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        SQLiteDatabase db = RcDatabase.getInstance(context).getWritableDatabase();
        db.execSQL("ATTACH DATABASE ? AS backup", new Object[]{path});
        try {
            db.execSQL("INSERT OR IGNORE INTO melody SELECT * FROM backup.melody");
            db.execSQL("INSERT OR IGNORE INTO local_song SELECT * FROM backup.local_song");
        } finally {
            db.execSQL("DETACH DATABASE backup");
        }
        return true;
    }
}
