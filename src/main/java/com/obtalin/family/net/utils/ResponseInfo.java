package com.obtalin.family.net.utils;

import org.json.JSONObject;

/**
 * A reply and the parameters of the request it answers.
 */
public class ResponseInfo {
    public final String[] params;
    public final JSONObject data;

    public ResponseInfo(String[] params, JSONObject data) {
        this.params = params;
        this.data = data;
    }
}
