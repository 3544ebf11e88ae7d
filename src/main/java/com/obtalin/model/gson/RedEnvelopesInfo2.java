package com.obtalin.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.GsonTools;

/**
 * A red packet: who sent it, how much it held and in how many shares; type 2 is a treasure box.
 */
public class RedEnvelopesInfo2 implements Parcelable {
    public int id;
    public int type;
    public int uid;
    public String nick;
    public int total;
    public int count;

    public final boolean isBox() {
        return type == 2;
    }

    public static final Creator<RedEnvelopesInfo2> CREATOR = new Creator<RedEnvelopesInfo2>() {
        @Override
        public RedEnvelopesInfo2 createFromParcel(Parcel source) {
            return GsonTools.gson.fromJson(source.readString(), RedEnvelopesInfo2.class);
        }

        @Override
        public RedEnvelopesInfo2[] newArray(int size) {
            return new RedEnvelopesInfo2[size];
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
