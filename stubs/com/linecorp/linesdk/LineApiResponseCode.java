// Stand-in for the LINE SDK (not served): the outcome of a sign-in.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, NETWORK_ERROR, SERVER_ERROR, INTERNAL_ERROR
}
