/*
 * Click handler that asks the held HappyAgentActivity to fetch its info again through
 * requestInfo().
 */
package com.obtalin.activity;

import android.view.View;

public final class HappyAgentRefreshClickListener implements View.OnClickListener {
    public final HappyAgentActivity activity;

    public HappyAgentRefreshClickListener(HappyAgentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = HappyAgentActivity.NONE2;

        activity.requestInfo();
    }
}
