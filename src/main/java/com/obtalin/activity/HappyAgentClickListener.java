/*
 * Shows the guide background and tips again, giving the background a listener for the next tap on
 * it.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;

/**
 * The help button shows the help guide again.
 */
public final class HappyAgentClickListener implements View.OnClickListener {
    public final HappyAgentActivity activity;

    public HappyAgentClickListener(HappyAgentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View guideBg = activity.findViewById(R.id.guide_bg);
        // The listener is set before the views appear, so the first tap on the background reaches
        // it.
        guideBg.setOnClickListener(new HappyAgentVoiceClickListener(activity));
        guideBg.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.guide_tips).setVisibility(View.VISIBLE);
    }
}
