/*
 * Finishes editing song info. It closes the result dialog, pushes the edited song to the player's
 * queue, broadcasts the change on EventBus and returns the song to the calling screen.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.deepvoice.dplayer.DPlayer;

import com.taldalio.dplayer.DMusicServiceConnection;
import com.obtalin.event.ClientEvent;
import com.obtalin.model.SongSummary;

import de.greenrobot.event.EventBus;

public final class EditSongFinishClickListener implements View.OnClickListener {

    public final EditSongInfoActivity activity;

    public EditSongFinishClickListener(EditSongInfoActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        EditSongInfoActivity host = activity;
        if (host.resultDialog != null) {
            host.resultDialog.dismiss();
        }
        DPlayer player = DPlayer.getInstance();
        String id = String.valueOf(host.songInfo.songId);
        SongSummary extra = host.songInfo;
        DMusicServiceConnection playerConnection = player.connection;
        // The player service gets the queue item's MEDIA_ID, which is the song id as a string,
        // together with the updated SongSummary in the same bundle.
        Bundle bundle = new Bundle();
        bundle.putString("MEDIA_ID", id);
        bundle.putParcelable("SongSummary", extra);
        playerConnection.sendCommand("player_queue_item_update", bundle, null);
        // Event code 1076 carries the edited song info to EventBus subscribers.
        EventBus.getDefault().post(new ClientEvent(1076, host.songInfo));
        Intent intent = new Intent();
        intent.putExtra("songInfo", host.songInfo);
        // -1 is Activity.RESULT_OK, and the caller reads the edited song from the songInfo extra.
        host.setResult(-1, intent);
        host.finish();
    }
}
