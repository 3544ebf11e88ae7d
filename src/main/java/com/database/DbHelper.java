package com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;

/**
 * The app database and the thread its writes run on.
 */
public class DbHelper {
    public static DbHelper instance;

    public RcDatabase database;
    public ThreadDbHandler handler;

    /** Copies the rows of a table (those matching selection, or all for null) into the same table of another database. */
    public final void copyTable(SQLiteDatabase from, SQLiteDatabase to, String table, String selection) {
        Cursor cursor = from.query(table, null, selection, null, null, null, null);
        try {
            to.beginTransaction();
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                to.insert(table, null, values);
            }
            to.setTransactionSuccessful();
        } finally {
            to.endTransaction();
            cursor.close();
        }
    }

    /** A downloaded song by its id, or null. */
    public final SongInfo getSongInfo(int songId) {
        for (SongInfo info : DownloadMgr.getInstance().getDownloadedSongs()) {
            if (info.songId == songId) {
                return info;
            }
        }
        return null;
    }
}
