package com.obtalin.model;

import org.json.JSONObject;

/**
 * A published song (work) as lists show it; events about a changed work carry its owner, id and
 * visibility state.
 */
public class SongSummary {
    public int uid;
    public long songId;
    public int state;
    public String songName = "";
    public String singerNick = "";

    public static SongSummary parse(JSONObject json) {
        SongSummary summary = new SongSummary();
        summary.songId = json.optLong("id");
        summary.songName = json.optString("name");
        summary.singerNick = json.optString("nick");
        return summary;
    }
}
