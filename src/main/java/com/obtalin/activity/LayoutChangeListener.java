/*
 * Runs on each layout of the view it is attached to and copies that view's width and height onto
 * the cover picture's layout params.
 */
package com.obtalin.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the video cover picture the size of the video view it lies on.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final SongEditActivity activity;

    public LayoutChangeListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup.LayoutParams params = activity.mVideoPreviewIv.getLayoutParams();
        // The params are set only when the size really changes, because setting them requests
        // another layout.
        if (params.width != right - left || params.height != bottom - top) {
            params.width = right - left;
            params.height = bottom - top;
            activity.mVideoPreviewIv.setLayoutParams(params);
        }
    }
}
