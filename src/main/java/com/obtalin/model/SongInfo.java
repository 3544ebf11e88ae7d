package com.obtalin.model;

import com.google.gson.Gson;
import com.utils.GsonParcelable;

import org.json.JSONObject;

/**
 * A song (accompaniment, lyric and pitch files) or a chorus melody, as the server sends it.
 */
public class SongInfo extends GsonParcelable {
    public int songId;
    /** The accompaniment a chorus melody was made from; 0 for a plain song. */
    public int melodyId;
    public String name;
    public String singer;
    /** The song's picture. */
    public String cover;
    public String mediaUrl;
    public String lyricUrl;
    public String originalUrl;
    public String pitchUrl;
    public String pitchInfo;
    public String lyric;
    /** Who sings each lyric line, one flag per line ("1,2,0,..."): 1 the creator, 2 the partner, 0 both. */
    public String parts;
    public String chorusParts;
    public String lyricCutInfo;
    public String fileSize;
    public int songType;
    public int creatorUid;
    public boolean mvDisabled;
    public boolean isChorus;
    /** 1 when the song is new on the server; sent back with uploads. */
    public int haveNew;
    public DownloadInfo downloadInfo;

    public static SongInfo fromJson(JSONObject json) {
        return new Gson().fromJson(json.toString(), SongInfo.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static final Creator<SongInfo> CREATOR = GsonParcelable.creator(SongInfo.class);
}
