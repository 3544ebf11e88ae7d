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

    public final void toObject(JSONObject json) {
        if (json == null) {
            return;
        }
        songId = json.optLong("songId");
        title = json.optString("title");
        cover = json.optString("cover");
        state = json.optInt("state");
    }
}
