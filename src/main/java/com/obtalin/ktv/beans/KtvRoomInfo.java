/*
 * Holds a room's settings, read from server JSON by fromJson or copied field by field by the copy
 * constructor. Parceling writes the fields back into a JSON string under the same keys that
 * fromJson reads. Reading a parcel runs that string back through fromJson, so both sides must keep
 * the key names in step. canEdit checks a uid against the owner and the manager list.
 */
package com.obtalin.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A KTV room. The password is known only to its owner; locked rooms ask for one.
 */
public class KtvRoomInfo implements Parcelable {
    public int roomId;
    public String name = "";
    public String notice = "";
    public String cover = "";
    public String background = "";
    public int ownerId;
    /**
     * Ids of users besides the owner who may edit the room, per canEdit.
     */
    public ArrayList<Integer> managerIds = new ArrayList<>();
    public int userLimit;
    /**
     * Filled from the "users" key.
     */
    public int maxUsers;
    /**
     * Stays null, not empty, when the reply has no "pwd", because fromJson passes null as the
     * fallback.
     */
    public String password;
    public boolean locked;
    public boolean banAudioGift;
    public boolean banAnimationGift;
    public boolean banAnimationMount;

    public KtvRoomInfo() {
    }

    /**
     * Gives managerIds a new list, so adding to or removing from the copy's managers leaves the
     * source's list alone; the other fields are primitives or strings.
     */
    public KtvRoomInfo(KtvRoomInfo other) {
        roomId = other.roomId;
        name = other.name;
        notice = other.notice;
        cover = other.cover;
        background = other.background;
        ownerId = other.ownerId;
        managerIds = new ArrayList<>(other.managerIds);
        userLimit = other.userLimit;
        maxUsers = other.maxUsers;
        password = other.password;
        locked = other.locked;
        banAudioGift = other.banAudioGift;
        banAnimationGift = other.banAnimationGift;
        banAnimationMount = other.banAnimationMount;
    }

    public static KtvRoomInfo fromJson(JSONObject json) {
        KtvRoomInfo info = new KtvRoomInfo();
        info.roomId = json.optInt("id");
        info.name = json.optString("name");
        info.notice = json.optString("desc");
        info.cover = json.optString("cover");
        info.background = json.optString("background");
        info.ownerId = json.optInt("ownerUid");
        JSONArray managers = json.optJSONArray("managers");
        // A missing managers array leaves the list empty.
        for (int i = 0; managers != null && i < managers.length(); i++) {
            info.managerIds.add(managers.optInt(i));
        }
        info.userLimit = json.optInt("userLimit");
        info.maxUsers = json.optInt("users");
        info.password = json.optString("pwd", null);
        // Only the value 1 counts as true, here and for the three ban flags; 0, 2 or a missing key
        // read as false.
        info.locked = json.optInt("locked") == 1;
        info.banAudioGift = json.optInt("banAudioGift") == 1;
        info.banAnimationGift = json.optInt("banAnimationGift") == 1;
        info.banAnimationMount = json.optInt("banAnimationMount") == 1;
        return info;
    }

    /** The owner and the room's managers may change it. */
    public final boolean canEdit(int uid) {
        // A uid of 0 or below is refused even if it equals ownerId or appears in the manager list.
        return uid > 0 && (uid == ownerId || managerIds.contains(uid));
    }

    protected KtvRoomInfo(Parcel in) {
        // A parcel string that is not valid JSON throws IllegalArgumentException instead of giving
        // a half-filled room.
        this(fromJson(jsonOf(in.readString())));
    }

    private static JSONObject jsonOf(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Booleans go out as 1 or 0 to match fromJson. A null password leaves out the "pwd"
            // key, which fromJson then reads back as null.
            dest.writeString(new JSONObject().put("id", roomId).put("name", name).put("desc", notice)
                    .put("cover", cover).put("background", background).put("ownerUid", ownerId)
                    .put("managers", new JSONArray(managerIds)).put("userLimit", userLimit).put("users", maxUsers)
                    .put("pwd", password).put("locked", locked ? 1 : 0).put("banAudioGift", banAudioGift ? 1 : 0)
                    .put("banAnimationGift", banAnimationGift ? 1 : 0)
                    .put("banAnimationMount", banAnimationMount ? 1 : 0).toString());
        } catch (org.json.JSONException e) {
            // Rethrown unchecked because writeToParcel cannot declare a checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KtvRoomInfo> CREATOR = new Creator<KtvRoomInfo>() {
        @Override
        public KtvRoomInfo createFromParcel(Parcel in) {
            return new KtvRoomInfo(in);
        }

        @Override
        public KtvRoomInfo[] newArray(int size) {
            return new KtvRoomInfo[size];
        }
    };

    @Override
    public String toString() {
        // Lets a list that prints its objects show the room's name.
        return name;
    }
}
