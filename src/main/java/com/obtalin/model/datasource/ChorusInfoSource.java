package com.obtalin.model.datasource;

import com.obtalin.url.URLParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chorus melodies of a user (order holds the user's id), each a JSON object of the reply's list.
 */
public class ChorusInfoSource extends BaseVolleySource {
    public int order;

    public ChorusInfoSource(String host, String cmd, boolean withLogin) {
        super(host, cmd, withLogin);
    }

    @Override
    public void onBuildParams(URLParam param) {
        param.put("userId", String.valueOf(order));
    }

    @Override
    public List parseList(JSONObject data) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray list = data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(list.optJSONObject(i));
        }
        return items;
    }
}
