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

    public Response(JSONObject json) {
        this.json = json;
        if (json != null) {
            code = json.optInt("code", -1);
            data = json.optJSONObject("data");
            message = json.optString("message", "");
        }
    }

    public Response(String text) {
        this(parse(text));
    }

    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean isSuccess() {
        return code == 0;
    }
}
