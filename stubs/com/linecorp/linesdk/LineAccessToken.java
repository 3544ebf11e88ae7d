// Stand-in for the LINE SDK (not served): the access token of a signed-in user.
package com.linecorp.linesdk;

public class LineAccessToken {

    /** The token string. */
    public final String a;

    public LineAccessToken(String token) {
        this.a = token;
    }
}
