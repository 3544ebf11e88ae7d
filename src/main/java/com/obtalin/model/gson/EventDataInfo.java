package com.obtalin.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.GsonTools;

/**
 * The user's standing in the event a work takes part in: votes left, ratings left and the star
 * given to this work.
 */
public class EventDataInfo implements Parcelable {
    public int myVotes;
    public int judgeNum;
    public int myStar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonTools.gson.toJson(this));
    }

    public static final Creator<EventDataInfo> CREATOR = new Creator<EventDataInfo>() {
        @Override
        public EventDataInfo createFromParcel(Parcel source) {
            return GsonTools.gson.fromJson(source.readString(), EventDataInfo.class);
        }

        @Override
        public EventDataInfo[] newArray(int size) {
            return new EventDataInfo[size];
        }
    };
}
