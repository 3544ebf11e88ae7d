/*
 * Toggles preview playback of the edit screen's take and builds the player only on the first
 * click. That first click makes a PCMPlayer from the record data and sets its voice move from the
 * screen's play progress and offset. It then seeks to the seek bar's place and wires progress and
 * completion back to the screen. Later clicks only pause or start the player and swap the button
 * icon.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.audio.PCMPlayer;
import com.obtalin.template.OnCompletionListener;
import com.obtalin.template.OnProgressListener;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import audio.AudioUtils;

import java.io.IOException;

/**
 * Plays or pauses the preview of the mix; the first play sets the player up with the take's
 * voice move.
 */
public final class SongEditPlayClickListener implements View.OnClickListener {
    public final SongEditActivity activity;

    public SongEditPlayClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final SongEditActivity host = activity;
        if (host.mPlayer == null) {
            try {
                host.mPlayer = new PCMPlayer(host.mRecordData.recordSavePath, host.mRecordData.musicSavePath,
                        host.mRecordData.musicFilePath, host.mRecordData.recordSampleRate, host.mRecordData.musicSampleRate);
            } catch (IOException e) {
                LogUtils.error("SongEditActivity", e, "preview");
                TipHelper.showTip(R.string.play_failed, 0);
                // mPlayer stays null here, so the next click tries to build the player again.
                return;
            }
            // The byte offset comes from mPlayProgress*10 - mOffsetMs ms, so 30 and 100 give 200
            // ms; a negative result is passed on as is.
            host.mPlayer.mVoiceMoveByte = (int) AudioUtils.msToBytes(host.mPlayer.mSampleRate, 1,
                    host.mPlayProgress * 10 - host.mOffsetMs);
            // Progress 0-100 times recordDuration*10, so progress 50 with a duration of 180 gives
            // 90000.
            host.mPlayer.seekTo(host.mSeekBar.getProgress() * host.mRecordData.recordDuration * 10);
            host.mPlayer.mOnProgressListener = new OnProgressListener<Integer, Integer>() {
                @Override
                public void onProgress(Integer ms, Integer total) {
                    host.updatePlayTime(ms, true, true, true);
                }
            };
            host.mPlayer.mOnCompletionListener = new OnCompletionListener<Integer>() {
                @Override
                public void onComplete(Integer ms) {
                    host.resetPlayback();
                }
            };
        }
        if (host.mPlayer.isPlaying()) {
            host.mPlayer.pause();
            host.mPlayIv.setImageResource(R.drawable.singedit_play_ic);
        } else {
            host.mPlayer.start();
            host.mPlayIv.setImageResource(R.drawable.singedit_pause_ic);
        }
    }
}
