/*
 * Deletes through DownloadMgr each song the controller's adapter now shows, then marks the
 * controller changed and redraws its list.
 */
package com.obtalin.controller;

import android.view.View;

import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;

import java.util.ArrayList;

/**
 * Deletes every accompaniment shown (all, or those the search found).
 */
public final class DeleteAllClickListener implements View.OnClickListener {
    public final ChosenSongController controller;

    public DeleteAllClickListener(ChosenSongController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Iterates a copy, so the loop is unaffected if deleting changes the adapter's items.
        for (SongInfo song : new ArrayList<>(controller.adapter.items)) {
            DownloadMgr.getInstance().delete(song);
        }
        controller.changed = true;
        controller.showLocal();
    }
}
