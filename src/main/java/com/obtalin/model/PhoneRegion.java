/*
 * A region's code, name and dialling code that can be passed between Android components. It is
 * written as three strings and rebuilt through the three-argument constructor.
 */
package com.obtalin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country or region of the phone login, with its dialling code (areaNumber, without "+").
 */
public class PhoneRegion implements Parcelable {
    public String code;
    public String name;
    public String areaNumber;

    /**
     * Leaves all three fields null.
     */
    public PhoneRegion() {
    }

    public PhoneRegion(String code, String name, String areaNumber) {
        this.code = code;
        this.name = name;
        this.areaNumber = areaNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(areaNumber);
    }

    public static final Creator<PhoneRegion> CREATOR = new Creator<PhoneRegion>() {
        @Override
        public PhoneRegion createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill code, name and
            // areaNumber in the order writeToParcel wrote them.
            return new PhoneRegion(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PhoneRegion[] newArray(int size) {
            return new PhoneRegion[size];
        }
    };
}
