package com.obtalin.family.utils;

import android.util.SparseIntArray;

/**
 * Badge icons of the charm, noble and singer levels, by level.
 */
public class LevelHelper {
    public static LevelHelper instance;

    public SparseIntArray charmLevelIcons;
    public SparseIntArray nobleLevelIcons;
    public SparseIntArray singerLevelIcons;

    public static synchronized LevelHelper getInstance() {
        if (instance == null) {
            instance = new LevelHelper();
        }
        return instance;
    }

    /** The charm badge of a popularity level; 0 when the level has none. */
    public final int getPopularityLevelIcon(int level) {
        return charmLevelIcons == null ? 0 : charmLevelIcons.get(level);
    }
}
