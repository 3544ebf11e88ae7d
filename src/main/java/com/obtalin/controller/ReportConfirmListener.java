/*
 * Sends song.reportSong with the current work's id through songDataMgr with a null listener, so no
 * answer is handled here. It then dismisses the dialog at once, without waiting for the server.
 */
package com.obtalin.controller;

import android.view.View;

/**
 * Reports the work (song.reportSong) and closes the confirmation.
 */
public final class ReportConfirmListener implements View.OnClickListener {
    public final WorkInfoController controller;

    public ReportConfirmListener(WorkInfoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.songDataMgr.request(null, "song.reportSong", "cmd", "song.reportSong",
                "songId", String.valueOf(controller.song.songId));
        controller.reportDialog.dismissAllowingStateLoss();
    }
}
