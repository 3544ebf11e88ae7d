/*
 * Wraps one Bitmap so it can be written to a Parcel and read back. writeToParcel and CREATOR must
 * stay symmetric, with one parcelable written and one read.
 */
package com.braderix.instancestate;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a Bitmap through saved state.
 */
public class BitmapWrapper implements Parcelable {
    public Bitmap bitmap;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
    }

    public static final Creator<BitmapWrapper> CREATOR = new Creator<BitmapWrapper>() {
        @Override
        public BitmapWrapper createFromParcel(Parcel in) {
            BitmapWrapper wrapper = new BitmapWrapper();
            // The parcelled bitmap is rebuilt with Bitmap's class loader; a null bitmap comes back
            // as null.
            wrapper.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            return wrapper;
        }

        @Override
        public BitmapWrapper[] newArray(int size) {
            return new BitmapWrapper[size];
        }
    };
}
