/*
 * Fades the score tips container from opaque to clear over 300 ms and hides the score tips view at
 * once.
 */
package com.obtalin.activity;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Closes the score card, fading it out.
 */
public final class ScoreTipsAnimClickListener implements View.OnClickListener {
    public final SongEditActivity activity;

    public ScoreTipsAnimClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ObjectAnimator.ofFloat(activity.mScoreTipsContainer, "alpha", 1, 0).setDuration(300L).start();
        // This hide does not wait for the fade to end.
        activity.mScoreTipsView.setVisibility(View.GONE);
    }
}
