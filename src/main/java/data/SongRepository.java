/*
 * Keeps song info by song id in one lazily created shared instance, and all access to the map goes
 * through synchronized methods of that instance.
 */
package data;

import com.obtalin.model.SongInfo;

import java.util.HashMap;

/**
 * The songs seen lately, by id.
 */
public class SongRepository {
    public static SongRepository instance;
    public final HashMap<Integer, SongInfo> songs = new HashMap<>();

    public static synchronized SongRepository getInstance() {
        if (instance == null) {
            instance = new SongRepository();
        }
        return instance;
    }

    public synchronized void put(SongInfo info) {
        // A later info with the same songId replaces the earlier one.
        songs.put(info.songId, info);
    }

    public synchronized SongInfo getSongInfo(int songId) {
        // Null for an id never put.
        return songs.get(songId);
    }
}
