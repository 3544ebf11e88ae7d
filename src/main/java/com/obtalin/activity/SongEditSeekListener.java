/*
 * Seeks the preview when a drag of the progress bar ends, using the same
 * progress*recordDuration*10 rule as the play button.
 */
package com.obtalin.activity;

import android.widget.SeekBar;

/**
 * Dragging the progress bar moves the preview (0-100 of the take).
 */
public final class SongEditSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SongEditActivity activity;

    public SongEditSeekListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int ms = seekBar.getProgress() * activity.mRecordData.recordDuration * 10;
        // Before the first play there is no player, so only the time shown moves; the first play
        // later seeks to the bar's place itself.
        if (activity.mPlayer != null) {
            activity.mPlayer.seekTo(ms);
        }
        activity.updatePlayTime(ms, true, false, true);
    }
}
