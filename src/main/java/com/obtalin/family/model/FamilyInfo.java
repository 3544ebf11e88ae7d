/*
 * Holds one family's fields, filled from a server JSON object by parse or restored from a Parcel.
 * The Parcel form is ten ints in one array followed by three strings, and the constructor must
 * read them in exactly the order writeToParcel writes them.
 */
package com.obtalin.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A family. joined and manager are 1 when the logged-in user is a member / a manager of it.
 */
public class FamilyInfo implements Parcelable {
    public int id;
    /**
     * Strings start empty, not null, until parse or a Parcel fills them.
     */
    public String name = "";
    public String notice = "";
    public String pic = "";
    public int ownerUid;
    public int memberNum;
    public int memberLimit;
    public int score;
    public int roomId;
    public int roomUserLimit;
    public int needReview;
    public int joined;
    public int manager;

    public FamilyInfo() {
    }

    /**
     * Missing keys give 0 for ints and an empty string for text, so a partial object still parses.
     */
    public final void parse(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        notice = json.optString("notice");
        pic = json.optString("pic");
        ownerUid = json.optInt("ownerUid");
        memberNum = json.optInt("memberNum");
        memberLimit = json.optInt("memberLimit");
        score = json.optInt("score");
        roomId = json.optInt("roomId");
        roomUserLimit = json.optInt("roomUserLimit");
        needReview = json.optInt("needReview");
        joined = json.optInt("joined");
        manager = json.optInt("manager");
    }

    protected FamilyInfo(Parcel in) {
        // The index order matches the array in writeToParcel: for example ints[3] is memberLimit
        // and ints[9] is manager.
        int[] ints = in.createIntArray();
        id = ints[0];
        ownerUid = ints[1];
        memberNum = ints[2];
        memberLimit = ints[3];
        score = ints[4];
        roomId = ints[5];
        roomUserLimit = ints[6];
        needReview = ints[7];
        joined = ints[8];
        manager = ints[9];
        name = in.readString();
        notice = in.readString();
        pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(new int[]{id, ownerUid, memberNum, memberLimit, score, roomId, roomUserLimit,
                needReview, joined, manager});
        dest.writeString(name);
        dest.writeString(notice);
        dest.writeString(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR to read a Parcelable back, as getParcelable does in the
     * dialogs.
     */
    public static final Creator<FamilyInfo> CREATOR = new Creator<FamilyInfo>() {
        @Override
        public FamilyInfo createFromParcel(Parcel in) {
            return new FamilyInfo(in);
        }

        @Override
        public FamilyInfo[] newArray(int size) {
            return new FamilyInfo[size];
        }
    };
}
