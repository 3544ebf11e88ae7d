package com.obtalin.model;

import org.json.JSONObject;

/**
 * A prop a user owns, such as an avatar frame; at most one of a type is worn (active).
 */
public class Accessory {
    public int id;
    public String name;
    public String imageUrl;
    public boolean active;
    /** The time it runs out, as the server writes it. */
    public String expireTime;

    public static Accessory fromJson(JSONObject json) {
        Accessory accessory = new Accessory();
        accessory.id = json.optInt("id");
        accessory.name = json.optString("name");
        accessory.imageUrl = json.optString("imageUrl");
        accessory.active = json.optInt("status") == 1;
        accessory.expireTime = json.optString("expireTime");
        return accessory;
    }
}
