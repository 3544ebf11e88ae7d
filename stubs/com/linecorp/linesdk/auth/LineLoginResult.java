// Stand-in for the LINE SDK (not served): the sign-in result handed back in the "authentication_result" extra.
package com.linecorp.linesdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

/**
 * Holds only the response code, credential and error; the LINE SDK's result also carries the user
 * profile, ID token and friendship status change.
 */
public class LineLoginResult implements Parcelable {

    public final LineApiResponseCode a;
    public final LineCredential f;
    public final LineApiError g;

    public LineLoginResult(LineApiResponseCode code, LineCredential credential, LineApiError error) {
        this.a = code;
        this.f = credential;
        this.g = error;
    }

    /** An INTERNAL_ERROR result carrying the message. */
    public static LineLoginResult b(String message) {
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, new LineApiError(message));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a == null ? null : a.name());
        dest.writeInt(f == null ? 0 : 1);
        if (f != null) {
            dest.writeString(f.a == null ? null : f.a.a);
        }
        dest.writeInt(g == null ? 0 : 1);
        if (g != null) {
            dest.writeString(g.message);
        }
    }

    public static final Creator<LineLoginResult> CREATOR = new Creator<LineLoginResult>() {
        @Override
        public LineLoginResult createFromParcel(Parcel in) {
            String code = in.readString();
            LineCredential credential = null;
            if (in.readInt() != 0) {
                String token = in.readString();
                credential = new LineCredential(token == null ? null : new LineAccessToken(token));
            }
            LineApiError error = in.readInt() != 0 ? new LineApiError(in.readString()) : null;
            return new LineLoginResult(code == null ? null : LineApiResponseCode.valueOf(code), credential, error);
        }

        @Override
        public LineLoginResult[] newArray(int size) {
            return new LineLoginResult[size];
        }
    };
}
