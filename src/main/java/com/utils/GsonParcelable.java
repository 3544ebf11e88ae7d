package com.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * A Parcelable that travels as its Gson JSON; a subclass declares
 * {@code CREATOR = GsonParcelable.creator(ItsClass.class)}.
 */
public abstract class GsonParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonTools.gson.toJson(this));
    }

    /** Reads back what writeToParcel wrote for an object of type. */
    public static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return GsonTools.gson.fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
