package com.obtalin.fragments;

import com.obtalin.model.HappyUser;
import com.obtalin.url.URLParam;

/**
 * The singers the "happyUser" argument has signed as their agent.
 */
public class HappyAgentFragment extends SimpleCmdListFragment {
    @Override
    public void addExtraParams(String cmd, URLParam param, int page) {
        super.addExtraParams(cmd, param, page);
        HappyUser user = requireArguments().getParcelable("happyUser");
        param.put("agentUid", String.valueOf(user.uid));
    }
}
