package com.obtalin.model;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import com.utils.GsonParcelable;

import org.json.JSONObject;

/**
 * A published work as the server describes it; the JSON keys are the field names. It travels in
 * intents and bundles as its JSON. Lists of songs give it as id/name/nick (parse); events about a
 * changed work carry its owner, id and visibility state.
 */
public class SongSummary extends GsonParcelable {
    public long songId;
    public int uid;
    public String userName = "";
    public String songName = "";
    public String description = "";
    public String coverUrl = "";
    /** The work's audio or video. */
    public String url = "";
    public String lyric = "";
    public int playCount;
    public boolean chorus;
    public long chorusSourceId;
    public int chorusUid;
    public int originUid;
    public long melodyId;
    public int earphoneMode;
    public int reverbType = -1;
    public boolean video;
    public boolean redWallet;
    public int redWalletCount;
    public int shareLimit;
    public boolean focused;
    public int state;
    public String singerNick = "";
    /** Length in seconds. */
    public int duration;
    /** For a chorus joined from another work, that work's id (0 for a work of its own). */
    public long originalSongId;

    /** The file of a take not yet uploaded (its video, else its mp3). */
    public String filePath;
    /** Who may see the work: 0 everyone, 1 only me, 2 friends. */
    public int limitCode;

    public SongSummary() {
    }

    /** A take kept on this device, for its accompaniment (null when not in the song table). */
    public SongSummary(SingRecordData data, SongInfo song) {
        songId = data.musicID;
        songName = song != null ? song.name : data.musicName;
        if (song != null) {
            coverUrl = song.cover;
        }
        video = data.videoSavePath != null && !data.videoSavePath.isEmpty();
        filePath = video ? data.videoSavePath : data.finalMp3Path;
    }

    public static SongSummary parse(JSONObject json) {
        SongSummary summary = new SongSummary();
        summary.songId = json.optLong("id");
        summary.songName = json.optString("name");
        summary.singerNick = json.optString("nick");
        return summary;
    }

    /** The player's queue item of this work; the work itself rides in its extras. */
    public final MediaDescriptionCompat toMediaDescription() {
        Bundle extras = new Bundle();
        extras.putParcelable("SongSummary", this);
        return new MediaDescriptionCompat.Builder()
                .setMediaId(String.valueOf(songId))
                .setTitle(songName)
                .setSubtitle(userName)
                .setIconUri(TextUtils.isEmpty(coverUrl) ? null : Uri.parse(coverUrl))
                .setMediaUri(TextUtils.isEmpty(url) ? null : Uri.parse(url))
                .setExtras(extras)
                .build();
    }

    /** The work a queue item carries, or null. */
    public static SongSummary from(MediaDescriptionCompat description) {
        Bundle extras = description == null ? null : description.getExtras();
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(SongSummary.class.getClassLoader());
        return extras.getParcelable("SongSummary");
    }

    public static final Creator<SongSummary> CREATOR = GsonParcelable.creator(SongSummary.class);
}
