package com.obtalin.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server the app can talk to: its name and the base URL requests go to.
 */
public class Gateway {
    public String name;
    public String host;

    public Gateway(String name, String host) {
        this.name = name;
        this.host = host;
    }

    public static Gateway fromJson(JSONObject json) {
        return json == null ? null : new Gateway(json.optString("name"), json.optString("host"));
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("host", host);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return name;
    }
}
