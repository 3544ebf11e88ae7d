/*
 * On delete, removes the song's download through DownloadMgr, marks the controller changed and has
 * it show the local list again, so the deleted row disappears.
 */
package com.obtalin.controller;

import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;

/**
 * Deletes one accompaniment of my list.
 */
public final class ChosenItemListener implements ChosenSongAdapter.ItemListener {
    public final ChosenSongController controller;

    public ChosenItemListener(ChosenSongController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemDelete(SongInfo song) {
        DownloadMgr.getInstance().delete(song);
        controller.changed = true;
        controller.showLocal();
    }
}
