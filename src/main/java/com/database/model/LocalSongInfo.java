/*
 * Maps one local_song row to fields and back: toContentValues builds the values for an insert or
 * update, and from reads the row a cursor stands on. The id is never written, so the database
 * assigns it on insert and an update never changes it. Booleans are stored as 1 or 0, and the date
 * is stored as milliseconds since the epoch.
 */
package com.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/**
 * A kept take (a row of local_song): its file, the song, when and how it was sung, and whether
 * it has been published (publishStatus 0 no, 1 yes, 2 waiting in my works).
 */
public class LocalSongInfo {
    /**
     * Set only by from; a new object keeps 0 until it is read back from the table.
     */
    public long id;
    public int songId;
    public String path;
    public String songName;
    public String singer;
    public String cover;
    /**
     * Stored as milliseconds in the date column, which LocalSongTable.query sorts on, newest
     * first.
     */
    public Date date;
    public int duration;
    public int score;
    public int headsetOn;
    public int reverbType;
    public int recordVolume;
    public int musicVolume;
    public int musicPitch;
    public int recordModel;
    /** Who sings which lyric line, for chorus takes. */
    public String lyricCutPath;
    public boolean isCreateChorus;
    public int startTime;
    public int endTime;
    /** 0 my recording, 1 a work kept from the server. */
    public int state;
    public int preludeSeconds;
    public int publishStatus;

    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("song_id", songId);
        values.put("path", path);
        values.put("song_name", songName);
        values.put("singer", singer);
        values.put("cover", cover);
        // A null date is stored as 0, so reading the row back gives new Date(0), the epoch, and
        // not null.
        values.put("date", date == null ? 0 : date.getTime());
        values.put("duration", duration);
        values.put("score", score);
        values.put("headset_on", headsetOn);
        values.put("reverb_type", reverbType);
        values.put("record_volume", recordVolume);
        values.put("music_volume", musicVolume);
        values.put("music_pitch", musicPitch);
        values.put("record_model", recordModel);
        values.put("lyric_cut_path", lyricCutPath);
        // Stored as 1 or 0; from turns any nonzero value back into true.
        values.put("is_create_chorus", isCreateChorus ? 1 : 0);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("state", state);
        values.put("prelude_seconds", preludeSeconds);
        values.put("publishStatus", publishStatus);
        return values;
    }

    /**
     * Reads only the cursor's current row, so the caller must already have moved it onto a row.
     * Every column is looked up by name with getColumnIndexOrThrow, so a cursor that selected only
     * some columns throws IllegalArgumentException instead of giving a partly filled object.
     */
    public static LocalSongInfo from(Cursor c) {
        LocalSongInfo info = new LocalSongInfo();
        info.id = c.getLong(c.getColumnIndexOrThrow("id"));
        info.songId = c.getInt(c.getColumnIndexOrThrow("song_id"));
        info.path = c.getString(c.getColumnIndexOrThrow("path"));
        info.songName = c.getString(c.getColumnIndexOrThrow("song_name"));
        info.singer = c.getString(c.getColumnIndexOrThrow("singer"));
        info.cover = c.getString(c.getColumnIndexOrThrow("cover"));
        // A stored 0, written for a null date, comes back as the epoch.
        info.date = new Date(c.getLong(c.getColumnIndexOrThrow("date")));
        info.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
        info.score = c.getInt(c.getColumnIndexOrThrow("score"));
        info.headsetOn = c.getInt(c.getColumnIndexOrThrow("headset_on"));
        info.reverbType = c.getInt(c.getColumnIndexOrThrow("reverb_type"));
        info.recordVolume = c.getInt(c.getColumnIndexOrThrow("record_volume"));
        info.musicVolume = c.getInt(c.getColumnIndexOrThrow("music_volume"));
        info.musicPitch = c.getInt(c.getColumnIndexOrThrow("music_pitch"));
        info.recordModel = c.getInt(c.getColumnIndexOrThrow("record_model"));
        info.lyricCutPath = c.getString(c.getColumnIndexOrThrow("lyric_cut_path"));
        info.isCreateChorus = c.getInt(c.getColumnIndexOrThrow("is_create_chorus")) != 0;
        info.startTime = c.getInt(c.getColumnIndexOrThrow("start_time"));
        info.endTime = c.getInt(c.getColumnIndexOrThrow("end_time"));
        info.state = c.getInt(c.getColumnIndexOrThrow("state"));
        info.preludeSeconds = c.getInt(c.getColumnIndexOrThrow("prelude_seconds"));
        info.publishStatus = c.getInt(c.getColumnIndexOrThrow("publishStatus"));
        return info;
    }
}
