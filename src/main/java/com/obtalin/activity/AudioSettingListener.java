package com.obtalin.activity;

import com.obtalin.fragments.AudioSettingFragment;

/**
 * Moves the preview's voice when the voice offset (0-100, 10 ms a step) changes; the other sound
 * settings are read by the mix as it plays.
 */
public final class AudioSettingListener implements AudioSettingFragment.OnSettingListener {
    public final SongEditActivity activity;

    public AudioSettingListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVoiceOffsetChanged(int offset) {
        int delta = (offset - activity.mPlayProgress) * 10;
        activity.mPlayProgress = offset;
        activity.moveVoice(delta);
    }
}
