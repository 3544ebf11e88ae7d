/*
 * Static access to local_song through the shared DbHelper's writable database, with rows going in
 * as ContentValues and coming out as LocalSongInfo. DbHelper.instance and its database must be set
 * before any call.
 */
package com.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.DbHelper;
import com.database.model.LocalSongInfo;

import java.util.ArrayList;

/**
 * The kept takes (local_song).
 */
public class LocalSongTable {
    /**
     * SQLiteOpenHelper keeps the opened database, so each call reuses the same one, and the first
     * call runs onCreate.
     */
    static SQLiteDatabase db() {
        return DbHelper.instance.database.getWritableDatabase();
    }

    /**
     * SQLiteDatabase.insert gives the new row id, or -1 when the insert fails.
     */
    public static long insert(ContentValues values) {
        return db().insert("local_song", null, values);
    }

    /** Changes the take of that song kept at that path. */
    public static int update(ContentValues values, int songId, String path) {
        // Both must match; SQLite's binding rejects a null path with an IllegalArgumentException.
        return db().update("local_song", values, "song_id=? AND path=?", new String[]{String.valueOf(songId), path});
    }

    /** The takes of one kind (LocalSongInfo.state), newest first. */
    public static ArrayList<LocalSongInfo> query(int state) {
        ArrayList<LocalSongInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when LocalSongInfo.from throws.
        try (Cursor c = db().query("local_song", null, "state=?", new String[]{String.valueOf(state)}, null, null, "date DESC")) {
            while (c.moveToNext()) {
                list.add(LocalSongInfo.from(c));
            }
        }
        return list;
    }

    public static LocalSongInfo get(long id) {
        try (Cursor c = db().query("local_song", null, "id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            // id is the primary key, so at most one row matches.
            return c.moveToNext() ? LocalSongInfo.from(c) : null;
        }
    }

    public static int delete(long id) {
        // The count of rows removed, 0 when no row has that id.
        return db().delete("local_song", "id=?", new String[]{String.valueOf(id)});
    }
}
