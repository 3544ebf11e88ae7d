package com.database;

import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;

/**
 * The app database and the thread its writes run on.
 */
public class DbHelper {
    public static DbHelper instance;

    public RcDatabase database;
    public ThreadDbHandler handler;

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
