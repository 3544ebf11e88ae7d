package com.obtalin.im.utils;

import com.database.ThreadDbHandler;

/**
 * Chat storage; it writes through the app database's thread.
 */
public class IMDBHelper {
    public static IMDBHelper instance;
    public ThreadDbHandler dbHandler;

    public static synchronized IMDBHelper getInstance() {
        if (instance == null) {
            instance = new IMDBHelper();
        }
        return instance;
    }
}
