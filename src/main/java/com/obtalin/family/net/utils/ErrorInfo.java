package com.obtalin.family.net.utils;

/**
 * A request that got no reply: its parameters and the HTTP status (-1 when none came).
 */
public class ErrorInfo {
    public final String[] params;
    public final int statusCode;

    public ErrorInfo(String[] params, int statusCode) {
        this.params = params;
        this.statusCode = statusCode;
    }
}
