package com.obtalin.fragments;

import com.obtalin.util.IntentHelper;

import org.json.JSONObject;

/**
 * Singers the market recommends (happyagent.randomRecommendList).
 */
public class HappyRecommendUsersFragment extends SimpleCmdListFragment {
    /** A row opens that singer's agent page. */
    @Override
    public void onItemClick(Object data, int position) {
        IntentHelper.openHappyAgent(((JSONObject) data).optInt("uid"));
    }
}
