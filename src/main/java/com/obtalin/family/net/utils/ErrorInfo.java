package com.obtalin.family.net.utils;

/**
 * A request that got no reply, with its parameters and the HTTP status (-1 for none).
 */
public class ErrorInfo {
    public final String[] requestParams;
    public final int statusCode;

    public ErrorInfo(String[] requestParams, int statusCode) {
        this.requestParams = requestParams;
        this.statusCode = statusCode;
    }
}
