package com.obtalin.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet as the server describes it, passed to the screen that shows who opened it.
 */
public class RedEnvelopesInfo2 implements Parcelable {
    public RedEnvelopesInfo2() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedEnvelopesInfo2> CREATOR = new Creator<RedEnvelopesInfo2>() {
        @Override
        public RedEnvelopesInfo2 createFromParcel(Parcel in) {
            return new RedEnvelopesInfo2();
        }

        @Override
        public RedEnvelopesInfo2[] newArray(int size) {
            return new RedEnvelopesInfo2[size];
        }
    };
}
