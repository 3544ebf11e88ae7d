// Stand-in for the LINE SDK (not served): the channel a sign-in is made for.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only the channel id and ignores the Builder's context; the LINE SDK's config also holds
 * endpoints and is made by Builder.build().
 */
public class LineAuthenticationConfig implements Parcelable {

    public final String channelId;

    public LineAuthenticationConfig(Builder builder) {
        this.channelId = builder.channelId;
    }

    public static class Builder {
        final String channelId;

        public Builder(String channelId, Context context) {
            this.channelId = channelId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
    }

    public static final Creator<LineAuthenticationConfig> CREATOR = new Creator<LineAuthenticationConfig>() {
        @Override
        public LineAuthenticationConfig createFromParcel(Parcel in) {
            return new LineAuthenticationConfig(new Builder(in.readString(), null));
        }

        @Override
        public LineAuthenticationConfig[] newArray(int size) {
            return new LineAuthenticationConfig[size];
        }
    };
}
