package com.obtalin.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.GsonTools;

/**
 * The header of a wealth or popularity ranking: whose standing it shows and how far the next
 * title is.
 */
public class UserRankTitleInfo implements Parcelable {
    public int uid;
    public String nick;
    public String avatar;
    public String title;
    public String subTitle;
    public String levelTitle;
    public int level;
    public int total;
    public String levelUpTip;

    public static final Creator<UserRankTitleInfo> CREATOR = new Creator<UserRankTitleInfo>() {
        @Override
        public UserRankTitleInfo createFromParcel(Parcel source) {
            return GsonTools.gson.fromJson(source.readString(), UserRankTitleInfo.class);
        }

        @Override
        public UserRankTitleInfo[] newArray(int size) {
            return new UserRankTitleInfo[size];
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
