package com.obtalin.family.model;

import org.json.JSONObject;

/**
 * The next title of a ranking and what is still missing to reach it.
 */
public class NextLevelInfo {
    public String nextTitle;
    public int nextCoinUp;
    public int nextDiamondUp;

    public void jsonToObject(JSONObject json) {
        nextTitle = json.optString("nextTitle");
        nextCoinUp = json.optInt("nextCoinUp");
        nextDiamondUp = json.optInt("nextDiamondUp");
    }
}
