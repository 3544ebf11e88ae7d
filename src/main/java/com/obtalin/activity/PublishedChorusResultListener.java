/*
 * Fills a PublishedChorusActivity's count text from a server JSON reply, using the song count and
 * partner count under "data".
 */
package com.obtalin.activity;

import com.obtalin.R;
import com.obtalin.model.datasource.BaseVolleySource;

import org.json.JSONObject;

public final class PublishedChorusResultListener implements BaseVolleySource.OnResultListener {
    public final PublishedChorusActivity activity;

    public PublishedChorusResultListener(PublishedChorusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            // A reply without a "data" object leaves the text exactly as it was.
            return;
        }

        // optInt yields 0 for missing fields. For example, {"data":{"songCount":5}} formats as 5
        // songs and 0 partners.
        activity.chorusNumText.setText(
                activity.getString(R.string.chorus_num_sing, data.optInt("songCount"), data.optInt("partnerCount")));
    }
}
