package com.obtalin.model;

import org.json.JSONObject;

/**
 * A work (song, short audio or short video) in a user's lists; itemType 1 is a section header
 * row that only carries a title.
 */
public class WorkInfo {
    public int itemType;
    public long songId;
    public String title;
    public String cover;
    public int state;
    /** The work as a song: songId and the title; for a local take also its file. */
    public SongSummary summary;
    /** A take on this device not yet uploaded, and its record. */
    public boolean isLocal;
    public SingRecordData recordData;
    /** Upload percentage and state (2 failed, 3 done) of a local take. */
    public int progress;
    public int uploadStatus;

    public final void toObject(JSONObject json) {
        if (json == null) {
            return;
        }
        songId = json.optLong("songId");
        title = json.optString("title");
        cover = json.optString("cover");
        state = json.optInt("state");
        summary = new SongSummary();
        summary.songId = songId;
        summary.songName = title;
        summary.coverUrl = cover;
    }
}
