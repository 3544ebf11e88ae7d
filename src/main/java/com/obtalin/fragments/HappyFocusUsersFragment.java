package com.obtalin.fragments;

import com.obtalin.util.IntentHelper;

import org.json.JSONObject;

/**
 * The singers I follow, in the market (happyagent.getFocusList).
 */
public class HappyFocusUsersFragment extends SimpleCmdListFragment {
    /** A row opens that singer's agent page. */
    @Override
    public void onItemClick(Object data, int position) {
        IntentHelper.openHappyAgent(((JSONObject) data).optInt("uid"));
    }
}
