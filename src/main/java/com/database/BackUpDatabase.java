package com.database;

import android.content.Context;

/**
 * backup.db: the app database's tables, into which the settings back up the songs.
 */
public class BackUpDatabase extends RcDatabase {
    public BackUpDatabase(Context context) {
        super(context, "backup.db");
    }
}
