/*
 * Delegates each hostname check to the platform's default HTTPS hostname verifier, fetched on
 * every call so that a later-replaced default is used.
 */
package com.taldalio.dplayer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SystemHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
