package com.utils;

import org.json.JSONObject;

public class JSONUtil {
    /** The value under key as text, or null when the object or the key is missing. */
    public static String getString(String key, JSONObject json) {
        return json == null || !json.has(key) ? null : String.valueOf(json.opt(key));
    }
}
