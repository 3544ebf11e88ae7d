package com.http.volley.parser;

import com.obtalin.model.SongInfo;

import org.json.JSONObject;

/**
 * A song or chorus melody reply: data {song: {...}}.
 */
public class MelodyInfoParser implements DataParser {
    @Override
    public Object parse(JSONObject data) {
        JSONObject song = data.optJSONObject("song");
        return song == null ? null : SongInfo.fromJson(song);
    }
}
