package com.obtalin.videoclips.dao;

/**
 * The short audio and video clips' data access; one per app.
 */
public class ShortMediaDao {
    public static ShortMediaDao instance;

    public static synchronized ShortMediaDao getInstance() {
        if (instance == null) {
            instance = new ShortMediaDao();
        }
        return instance;
    }
}
