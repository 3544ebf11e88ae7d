package com.database;

/**
 * The app database and the thread its writes run on.
 */
public class DbHelper {
    public static DbHelper instance;

    public RcDatabase database;
    public ThreadDbHandler handler;
}
