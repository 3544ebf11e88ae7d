package com.obtalin.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one opening of a red packet gave: the item, how many and its name.
 */
public class RedEnvelopesRecordInfo implements Parcelable {
    public int itemId;
    public int itemQty;
    public String itemName;

    public RedEnvelopesRecordInfo() {
    }

    public RedEnvelopesRecordInfo(Parcel in) {
        itemId = in.readInt();
        itemQty = in.readInt();
        itemName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeInt(itemQty);
        dest.writeString(itemName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedEnvelopesRecordInfo> CREATOR = new Creator<RedEnvelopesRecordInfo>() {
        @Override
        public RedEnvelopesRecordInfo createFromParcel(Parcel in) {
            return new RedEnvelopesRecordInfo(in);
        }

        @Override
        public RedEnvelopesRecordInfo[] newArray(int size) {
            return new RedEnvelopesRecordInfo[size];
        }
    };
}
