/*
 * Click handler that passes the held HappyAgentActivity to the static
 * HappyAgentActivity.hideHelpGuide.
 */
package com.obtalin.activity;

import android.view.View;

public final class HappyAgentVoiceClickListener implements View.OnClickListener {
    public final HappyAgentActivity activity;

    public HappyAgentVoiceClickListener(HappyAgentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HappyAgentActivity.hideHelpGuide(activity);
    }
}
