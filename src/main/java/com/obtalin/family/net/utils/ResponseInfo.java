package com.obtalin.family.net.utils;

import org.json.JSONObject;

/**
 * A reply (which may carry a server error code) and the parameters of its request.
 */
public class ResponseInfo {
    public final String[] requestParams;
    public final JSONObject result;

    public ResponseInfo(String[] requestParams, JSONObject result) {
        this.requestParams = requestParams;
        this.result = result;
    }
}
