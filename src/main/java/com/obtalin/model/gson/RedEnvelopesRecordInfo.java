package com.obtalin.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.GsonTools;

/**
 * Who opened a red packet and what they got from it.
 */
public class RedEnvelopesRecordInfo implements Parcelable {
    public int uid;
    public String nick;
    public int itemId;
    public int itemQty;
    public String itemName;

    public static final Creator<RedEnvelopesRecordInfo> CREATOR = new Creator<RedEnvelopesRecordInfo>() {
        @Override
        public RedEnvelopesRecordInfo createFromParcel(Parcel source) {
            return GsonTools.gson.fromJson(source.readString(), RedEnvelopesRecordInfo.class);
        }

        @Override
        public RedEnvelopesRecordInfo[] newArray(int size) {
            return new RedEnvelopesRecordInfo[size];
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
