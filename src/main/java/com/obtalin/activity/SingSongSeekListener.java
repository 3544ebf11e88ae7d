/*
 * Seeks the backing music, the pitch views, the scorer and the lyrics to a time the user picked on
 * the lyric view. It only does this while recording in NORMAL mode with a scorer present.
 */
package com.obtalin.activity;

import com.obtalin.R;
import com.obtalin.audio.MusicPlayer;
import com.obtalin.songlyric.LyricView;
import com.obtalin.util.TipHelper;

public final class SingSongSeekListener implements LyricView.OnSeekToTimeListener {

    public final SingSongActivity activity;

    public SingSongSeekListener(SingSongActivity activity) {this.activity = activity;}

    @Override
    public final void seekTo(int targetTime) {
        SingSongActivity host = activity;
        if (host.recordType != SingSongActivity.RecordType.NORMAL || (host.scorer == null)) {
            return;
        }
        int countTime = targetTime;
        // When bit 4 of recordModel is set, times are counted from the recording's start, so
        // startTime is subtracted.
        if ((host.recordData.recordModel & 4) > 0) {
            countTime -= host.recordData.startTime;
        }
        MusicPlayer player = host.musicPlayer;
        // The music seek lands 2700 ms minus the player's leadInMs before the target, and is
        // clamped at 0. For example, a target of 10000 with leadInMs 700 seeks to 8000.
        int ts = countTime - (2700 - player.leadInMs);
        if (ts < 0) {
            ts = 0;
        }
        if (ts == 0) {
            ts = 0;
        }
        // A negative result means the seek failed. -1 shows a decoding tip, any other negative
        // shows a not-enough-time tip, and both end the lyric fling.
        if ((ts = player.seekPlayback(ts, false)) < 0) {
            if ((ts) == -1) {
                TipHelper.showTip(R.string.decoding_music, 0);
            } else {
                TipHelper.showTip(R.string.melody_time_not_enough, 0);
            }
            host.lyricView.setFlingOver();
            return;
        }
        if ((host.pitchViewFirst != null)) {
            host.pitchViewFirst.setPosition(countTime);
        }
        if ((host.pitchViewSecond != null)) {
            host.pitchViewSecond.setPosition(countTime);
        }
        host.currentSeconds = countTime / 1000;
        host.scorer.setTime(countTime);
        host.lyricView.userSeeking = false;
        String currentLine = host.lyricView.getCurrentLine();
        // The views are refreshed unless the current lyric line is exactly "●●●".
        if ((currentLine == null) || (!(currentLine.equals("●●●")))) {
            host.refreshAfterSeek();
        }
    }
}
