package com.obtalin.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.GsonTools;

import java.util.List;

/**
 * A song's gift list as tool._getSongGainData gives it.
 */
public class GiftPeopleDataInfo {
    public int code;
    public GiftPeopleDataInfo_ data;

    public static class GiftPeopleDataInfo_ implements Parcelable {
        public int total;
        public List<GiftPeopleInfo> list;
        public SongInfo_ song;
        public SingerInfo_ singer;

        public static class SongInfo_ {
            public long id;
            public String name;
        }

        public static class SingerInfo_ {
            public int id;
            public String name;
        }

        public static final Creator<GiftPeopleDataInfo_> CREATOR = new Creator<GiftPeopleDataInfo_>() {
            @Override
            public GiftPeopleDataInfo_ createFromParcel(Parcel source) {
                return GsonTools.gson.fromJson(source.readString(), GiftPeopleDataInfo_.class);
            }

            @Override
            public GiftPeopleDataInfo_[] newArray(int size) {
                return new GiftPeopleDataInfo_[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(GsonTools.gson.toJson(this));
        }
    }
}
