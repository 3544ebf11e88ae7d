/*
 * Builds a market user from JSON and carries it between Android components as a Parcel. parse
 * rejects any reply without a positive uid. writeToParcel and CREATOR write and read the same five
 * fields in the same order, so a change to one side must be made to the other.
 */
package com.obtalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A user of the singer market: who signed them as agent, and how many singers they have signed.
 */
public class HappyUser implements Parcelable {
    public int uid;
    public String nick = "";
    public int agentUid;
    public String agentNick = "";
    public int singerNum;

    public static HappyUser parse(JSONObject json) {
        // A missing, zero or negative uid gives null rather than a user.
        if (json == null || json.optInt("uid") <= 0) {
            return null;
        }
        HappyUser user = new HappyUser();
        user.uid = json.optInt("uid");
        // For an absent key optString gives an empty string, so nick and agentNick from JSON are
        // not left null.
        user.nick = json.optString("nick");
        user.agentUid = json.optInt("agentUid");
        user.agentNick = json.optString("agentNick");
        user.singerNum = json.optInt("singerNum");
        return user;
    }

    public static final Creator<HappyUser> CREATOR = new Creator<HappyUser>() {
        @Override
        public HappyUser createFromParcel(Parcel source) {
            HappyUser user = new HappyUser();
            // Reads follow writeToParcel's order exactly; a mismatch would shift every later
            // field.
            user.uid = source.readInt();
            user.nick = source.readString();
            user.agentUid = source.readInt();
            user.agentNick = source.readString();
            user.singerNum = source.readInt();
            return user;
        }

        @Override
        public HappyUser[] newArray(int size) {
            return new HappyUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeInt(agentUid);
        dest.writeString(agentNick);
        dest.writeInt(singerNum);
    }
}
