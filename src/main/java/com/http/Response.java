/*
 * Reads code, data and message from a reply's JSON. Text that does not parse leaves code at -1, so
 * isSuccess is false.
 */
package com.http;

import org.json.JSONObject;

/**
 * A server reply: {"code": 0 on success, "data": {...}, "message": "..."}.
 */
public class Response {
    public int code = -1;
    public JSONObject data;
    public String message = "";
    /** The whole reply. */
    public JSONObject json;

    /**
     * A null json keeps the defaults: code -1, data null and message "".
     */
    public Response(JSONObject json) {
        this.json = json;
        if (json != null) {
            code = json.optInt("code", -1);
            data = json.optJSONObject("data");
            message = json.optString("message", "");
        }
    }

    public Response(String text) {
        this(toJson(text));
    }

    /** A reply given as its JSON object or its text. */
    public static Response parse(Object result) {
        // For example, the text {"code":0} gives code 0 and data null, and text that is not JSON
        // gives code -1.
        return result instanceof JSONObject ? new Response((JSONObject) result)
                : new Response(result == null ? null : toJson(result.toString()));
    }

    public static JSONObject toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Any parse failure gives null here instead of throwing.
            return null;
        }
    }

    public final JSONObject getData() {
        return data;
    }

    public final boolean isSuccess() {
        return code == 0;
    }
}
