package com.obtalin.fragments;

import com.obtalin.Configure;
import com.obtalin.url.URLParam;
import com.obtalin.util.IntentHelper;

import org.json.JSONObject;

/**
 * The works of the people I follow, newest first, as the stored feed filter picks them.
 */
public class FeedFragment extends SimpleCmdListFragment {
    public FeedFragment() {
        cmd = "feed.getFeedList";
    }

    @Override
    public void addExtraParams(String cmd, URLParam param, int page) {
        super.addExtraParams(cmd, param, page);
        param.put("filter", String.valueOf(Configure.getInstance().getFeedFilter()));
    }

    /** A row opens its work. */
    @Override
    public void onItemClick(Object data, int position) {
        IntentHelper.openWork(((JSONObject) data).optLong("id"));
    }
}
