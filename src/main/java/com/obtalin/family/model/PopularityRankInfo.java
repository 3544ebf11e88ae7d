package com.obtalin.family.model;

import org.json.JSONObject;

/**
 * A user on the popularity ranking: the popularity gifts brought and its level.
 */
public class PopularityRankInfo extends WealthRankInfo {
    public void jsonToObject(JSONObject json) {
        uid = json.optInt("uid");
        nick = json.optString("nick");
        value = json.optInt("value");
        level = json.optInt("popularityLevel");
        levelTitle = json.optString("popularityTitle");
    }
}
