package com.obtalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obtalin.model.gson.GiftInfo;

import java.util.ArrayList;

public class UserInfo implements Parcelable {
    public int uid;
    public String nick = "";
    public String avatar = "";
    /** 2: reported, warned once; 3: blocked, the app logs out. */
    public int accountState;
    /** 1 male, 0 female. */
    public int sex;
    public String signature;
    public String address;
    public String birthday;
    /** How many users this user follows, and how many follow this user. */
    @SerializedName("focusNum")
    public int focusCount;
    @SerializedName("fansNum")
    public int fansCount;
    /** Bit 1: the logged-in user follows this user; bit 2: this user follows the logged-in user. */
    public int focusState;
    /** Both follow each other. */
    public boolean isFriend;
    /** Whether this followed user's updates show in the logged-in user's feed. */
    public boolean showDynamic = true;
    public ArrayList<PhotoInfo> photos;
    public ArrayList<GiftInfo> gifts;
    /** Designations shown on the user's space. */
    public ArrayList<Honor> titles;
    /** Medals (honours) shown on the user's space. */
    public ArrayList<Honor> medals;
    public int gold;
    public int diamond;
    public boolean vip;

    public static class Honor {
        public String name;
        public String icon;
        public String url;
    }

    public UserInfo() {
    }

    public UserInfo(Parcel in) {
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        accountState = in.readInt();
        focusCount = in.readInt();
        fansCount = in.readInt();
        focusState = in.readInt();
        isFriend = in.readInt() == 1;
        showDynamic = in.readInt() == 1;
        vip = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(uid);
        out.writeString(nick);
        out.writeString(avatar);
        out.writeInt(accountState);
        out.writeInt(focusCount);
        out.writeInt(fansCount);
        out.writeInt(focusState);
        out.writeInt(isFriend ? 1 : 0);
        out.writeInt(showDynamic ? 1 : 0);
        out.writeInt(vip ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
