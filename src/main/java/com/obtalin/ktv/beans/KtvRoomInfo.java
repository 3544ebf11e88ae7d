package com.obtalin.ktv.beans;

import org.json.JSONObject;

/**
 * A KTV room.
 */
public class KtvRoomInfo {
    public int id;
    public String name;

    public static KtvRoomInfo fromJson(JSONObject json) {
        KtvRoomInfo info = new KtvRoomInfo();
        info.id = json.optInt("id");
        info.name = json.optString("name");
        return info;
    }

    @Override
    public String toString() {
        return name;
    }
}
