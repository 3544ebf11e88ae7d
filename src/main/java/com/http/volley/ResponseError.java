package com.http.volley;

/**
 * Why a request failed: the server's code and message, or code -1 when no reply came.
 */
public class ResponseError {
    public final int code;
    public final String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
