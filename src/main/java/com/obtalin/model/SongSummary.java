package com.obtalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.GsonTools;

/**
 * A published work: its id, title, singer, picture, description, length in seconds and, for a
 * chorus joined from another work, that work's id (0 for a work of its own).
 */
public class SongSummary implements Parcelable {
    public long songId;
    public String songName = "";
    public String singerNick = "";
    public String coverUrl = "";
    public String desc = "";
    public int duration;
    public long originalSongId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonTools.gson.toJson(this));
    }

    public static final Creator<SongSummary> CREATOR = new Creator<SongSummary>() {
        @Override
        public SongSummary createFromParcel(Parcel source) {
            return GsonTools.gson.fromJson(source.readString(), SongSummary.class);
        }

        @Override
        public SongSummary[] newArray(int size) {
            return new SongSummary[size];
        }
    };
}
