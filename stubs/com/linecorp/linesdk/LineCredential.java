// Stand-in for the LINE SDK (not served): the credential returned by a sign-in.
package com.linecorp.linesdk;

public class LineCredential {

    public final LineAccessToken a;

    public LineCredential(LineAccessToken accessToken) {
        this.a = accessToken;
    }
}
