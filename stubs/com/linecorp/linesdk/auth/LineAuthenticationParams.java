// Stand-in for the LINE SDK (not served): the scopes a sign-in asks for.
package com.linecorp.linesdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries only the scopes; the LINE SDK's params also carry a nonce and a bot prompt, set through
 * builder methods rather than a public list.
 */
public class LineAuthenticationParams implements Parcelable {

    public final List<Scope> a;

    public LineAuthenticationParams(Builder builder) {
        this.a = builder.a == null ? new ArrayList<Scope>() : new ArrayList<>(builder.a);
    }

    public static class Builder {
        public List<Scope> a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        List<String> codes = new ArrayList<>();
        for (Scope s : a) {
            codes.add(s.code);
        }
        dest.writeStringList(codes);
    }

    public static final Creator<LineAuthenticationParams> CREATOR = new Creator<LineAuthenticationParams>() {
        @Override
        public LineAuthenticationParams createFromParcel(Parcel in) {
            List<String> codes = new ArrayList<>();
            in.readStringList(codes);
            Builder builder = new Builder();
            builder.a = new ArrayList<>();
            for (String code : codes) {
                builder.a.add(Scope.c.code.equals(code) ? Scope.c : new Scope(code));
            }
            return new LineAuthenticationParams(builder);
        }

        @Override
        public LineAuthenticationParams[] newArray(int size) {
            return new LineAuthenticationParams[size];
        }
    };
}
