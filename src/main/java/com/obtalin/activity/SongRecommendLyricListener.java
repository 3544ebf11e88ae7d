/*
 * Shows a downloaded lyric file in SongRecommendActivity's lyric view once LyricUtils reports it
 * is ready.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.util.LyricUtils;

import java.io.File;

public final class SongRecommendLyricListener implements LyricUtils.Listener {
    public final SongRecommendActivity activity;

    public SongRecommendLyricListener(SongRecommendActivity activity) {
        this.activity = activity;
    }

    public void onLyricLoaded(File lyricFile) {
        // A null or missing file leaves the lyric view and its visibility untouched.
        if (lyricFile != null && lyricFile.exists()) {
            // The view is cleared before loading so that no lines from an earlier song remain.
            activity.lyricView.clear();
            activity.lyricView.load(lyricFile, false);
            activity.lyricView.setVisibility(View.VISIBLE);
        }
    }
}
