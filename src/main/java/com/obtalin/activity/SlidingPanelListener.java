package com.obtalin.activity;

import android.view.View;

import com.obtalin.component.slidingup.SlidingUpPanelLayout;

/**
 * Keeps the edit screen's record of whether the sound panel is open.
 */
public final class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
    public final SongEditActivity activity;

    public SlidingPanelListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState state) {
        activity.mAnimate = state == SlidingUpPanelLayout.PanelState.EXPANDED;
    }
}
