/*
 * Opens an SQLite file through SQLiteOpenHelper at schema version 1 and creates the melody and
 * local_song tables the first time that file is opened. getInstance shares one helper for rc.db,
 * and the name constructor lets another file, such as BackUpDatabase's backup.db, get the same
 * tables.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: downloaded accompaniments (melody) and local recordings
 * (local_song).
 */
public class RcDatabase extends SQLiteOpenHelper {
    public static RcDatabase instance;

    public RcDatabase(Context context) {
        this(context, "rc.db");
    }

    /** A database file of this name with the same tables. */
    public RcDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    /**
     * Synchronized so that two threads asking at once cannot build two helpers, and built on the
     * application context so that the shared helper does not hold on to an activity.
     */
    public static synchronized RcDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new RcDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS melody (id INTEGER PRIMARY KEY)");
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, and publishStatus is 0
        // whenever an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS local_song (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, song_id INTEGER,"
                + " song_name TEXT, singer TEXT, cover TEXT, date INTEGER, duration INTEGER, score INTEGER, headset_on INTEGER,"
                + " reverb_type INTEGER, record_volume INTEGER, music_volume INTEGER, music_pitch INTEGER, record_model INTEGER,"
                + " lyric_cut_path TEXT, is_create_chorus INTEGER, start_time INTEGER, end_time INTEGER, state INTEGER,"
                + " prelude_seconds INTEGER, publishStatus INTEGER DEFAULT 0, uid INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
