/*
 * Fills itself from one page reply: it records where the next page starts and appends one WorkInfo
 * per songList entry, in reply order, without clearing earlier entries.
 */
package com.obtalin.model;

import com.http.volley.parser.SimpleObjParseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the user's favourite works; start: where the next page begins.
 */
public class FavoriteList extends ArrayList<WorkInfo> implements SimpleObjParseParser.JsonReadable {
    public int start;

    @Override
    public void toObject(JSONObject json) {
        start = json.optInt("start");
        JSONArray list = json.optJSONArray("songList");
        // A missing songList adds nothing, and a missing start reads as 0.
        for (int i = 0; list != null && i < list.length(); i++) {
            WorkInfo work = new WorkInfo();
            work.toObject(list.optJSONObject(i));
            add(work);
        }
    }
}
