package com.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs database work, posted as Runnables, on the database thread.
 */
public class ThreadDbHandler extends Handler {
    public final SQLiteDatabase database;

    public ThreadDbHandler(Looper looper, SQLiteDatabase database) {
        super(looper);
        this.database = database;
    }
}
