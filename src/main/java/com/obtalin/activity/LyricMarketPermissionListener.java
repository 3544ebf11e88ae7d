/*
 * Runs once the storage permission requested by LyricMarketActivity is granted. It can save the
 * selected lyric lines to the song's lyric file, then chooses video or audio recording and starts
 * SingSongActivity with the song. Finally it closes the market screen. The activity's intent
 * extras "isCut" and "isMv" steer both choices.
 */
package com.obtalin.activity;

import android.content.Intent;

import com.obtalin.manager.ActivityManager;
import com.obtalin.model.SongInfo;
import com.obtalin.songlyric.LyricSentence;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.LyricUtils;
import com.obtalin.util.PermissionUtils;
import com.utils.FileUtils;
import com.utils.LogUtils;

import java.io.File;

public final class LyricMarketPermissionListener extends PermissionUtils.SimplePermissionListener {
    public final LyricMarketActivity activity;

    public LyricMarketPermissionListener(LyricMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(int requestCode) {
        // This stays null when the lyric is not cut, and null is then what gets passed on to the
        // recording screen.
        String lyricFile = null;
        // The extra defaults to true, so a missing "isCut" means the chosen sentences are written
        // out.
        boolean isCut = activity.getIntent().getBooleanExtra("isCut", true);
        if (isCut) {
            lyricFile = LyricUtils.getLyricPath(activity.songInfo.songId);
            // The serialized sentences are logged next to the song's original lyric, so the two
            // can be compared in the log.
            LogUtils.info("LyricMarketActivity", "lyric market:" + LyricSentence.serialize(activity.sentences).toString() + ",,"
                    + activity.songInfo.lyric);
            // The serialized sentences overwrite the per-song lyric path from
            // LyricUtils.getLyricPath, and that same path is handed to the recording screen.
            FileUtils.writeString(new File(lyricFile), LyricSentence.serialize(activity.sentences)
                    .toString());
        }

        boolean isMv = activity.getIntent().getBooleanExtra("isMv", false);
        if (!isMv) {
            // With no explicit "isMv" flag, the media URL's suffix decides the mode. For example,
            // a URL ending in "mp4" gives mode 3 and one ending in "mp3" gives mode 2.
            isMv = activity.songInfo.mediaUrl.endsWith("mp4");
        }
        SongInfo info = activity.songInfo;
        // 3: video recording, 2: audio recording
        IntentHelper.startSingSong(new Intent(ActivityManager.getInstance().getTopActivity(), SingSongActivity.class), info,
                isMv ? 3 : 2,
                isCut, lyricFile, 0, 0);
        // The market screen finishes after the recording screen is launched, so going back skips
        // it.
        activity.finish();
    }
}
