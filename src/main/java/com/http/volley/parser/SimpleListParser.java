/*
 * Reads data[key] as a JSON array and turns each element into an object of itemClass with Gson,
 * returning a raw ArrayList. A missing key gives an empty list.
 */
package com.http.volley.parser;

import com.utils.GsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The data's array under key, each element read into an object of the class.
 */
public class SimpleListParser implements DataParser {
    public final Class itemClass;
    public final String key;

    public SimpleListParser(Class itemClass, String key) {
        this.itemClass = itemClass;
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object parse(JSONObject data) {
        ArrayList list = new ArrayList();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element must be a JSON object, because optJSONObject gives null for anything
            // else.
            list.add(GsonTools.gson.fromJson(array.optJSONObject(i).toString(), itemClass));
        }
        return list;
    }
}
