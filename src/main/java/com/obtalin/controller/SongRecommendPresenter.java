/*
 * Loads the music box's works for its current command, plays them, and reflects the favourite and
 * follow state of the work being heard on a screen that is also the presenter's context. start()
 * shows progress and asks the music box to load into PresenterCallback, which hides progress and
 * starts playback from the first work. onCmdChanged runs start() again for each new command.
 * Favourite replies from SongDataMgr2 apply only to the work now playing, and follow events update
 * every listed work by the same uploader. destroy() detaches the presenter from the data manager,
 * the event bus and the music box.
 */
package com.obtalin.controller;

import android.content.ContentValues;
import android.content.Context;

import app.deepvoice.dplayer.DPlayer;

import com.http.Response;
import com.http.volley.ResponseError;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.SongSummary;
import com.obtalin.musicbox.MusicBox;
import com.obtalin.musicbox.MusicBoxCmd;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The recommendation player: plays the music box's works and keeps the screen's favourite and
 * follow state of the work being heard.
 */
public class SongRecommendPresenter implements SongDataMgr2.OnLoadDataListener, MusicBox.Listener {
    public PresenterCallback callback;
    public Context context;
    public SongDataMgr2 songDataMgr2;
    public SongDataMgr songDataMgr;
    public MusicBox musicBox;

    /** Receives the music box's works and plays them, unless one of them is already playing. */
    public static class PresenterCallback implements MusicBox.SongListCallback {
        public final SongRecommendPresenter presenter;

        public PresenterCallback(SongRecommendPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSongList(List<SongSummary> songs) {
            presenter.view().setProgressVisible(false);
            // An empty list has nothing to play, and if the player is already on one of the music
            // box's works, loading again does not restart playback.
            if (songs.isEmpty() || presenter.getCurrentSong() != null) {
                return;
            }
            DPlayer.getInstance().play(songs, songs.get(0));
        }
    }

    public final SongRecommendContact.View view() {
        // The context must implement SongRecommendContact.View, or this cast throws
        // ClassCastException.
        return (SongRecommendContact.View) context;
    }

    public final void start() {
        // With no command there is nothing to load, and the progress indicator keeps its state.
        if (musicBox.currentCmd != null) {
            view().setProgressVisible(true);
            musicBox.load(callback);
        }
    }

    /** The music box work the player is on, or null. */
    public final SongSummary getCurrentSong() {
        long id = DPlayer.getInstance().getCurrentSongId();
        // Matches by id only over the music box's list, so a song playing from another source
        // gives null.
        for (SongSummary song : musicBox.songList) {
            if (song.songId == id) {
                return song;
            }
        }
        return null;
    }

    /** Asks whether the work being heard is a favourite. */
    public final void requestStatus(SongSummary song) {
        // The song id is put into the request's parameters, and onResponse reads it back to match
        // the reply to the work being heard.
        songDataMgr2.request(null, "collect.status", "cmd", "collect.status", "id", String.valueOf(song.songId));
    }

    @Override
    public void onCmdChanged(MusicBoxCmd cmd) {
        start();
    }

    public void onEventMainThread(ClientEvent event) {
        if (event.type == 1039 || event.type == 1040) {
            ContentValues values = (ContentValues) event.data;
            // 1039 tells a follow and 1040 an unfollow; each counts only when its request succeeded.
            boolean follow = event.type == 1039;
            for (SongSummary song : musicBox.songList) {
                // Every listed work whose uid matches gets the flag, because several works can
                // share one uploader; a flag that is false leaves the works unchanged.
                if (values.getAsBoolean(follow ? "focus" : "isCancel") && song.uid == values.getAsInteger("uid")) {
                    song.focused = follow;
                }
            }
            view().updateFocusButton();
        }
    }

    @Override
    public void onResponse(Object result, String requestId) {
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        SongSummary song = getCurrentSong();
        // A reply for another work is dropped. For example, a status request for song 5 that
        // arrives after the player has moved to song 6 is ignored.
        if (song == null || !String.valueOf(song.songId).equals(params.get("id"))) {
            return;
        }
        String cmd = params.get("cmd");
        JSONObject data = new Response((JSONObject) result).data;
        // collect.add always means favourite, and collect.status uses the server's collected flag.
        // Any other command clears the state.
        view().setFavoriteState("collect.add".equals(cmd) || "collect.status".equals(cmd) && data.optBoolean("collected"));
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        TipHelper.showTip(error.message, 0);
    }

    public final void destroy() {
        songDataMgr2.removeListener(this);
        EventBus.getDefault().unregister(this);
        musicBox.removeListener(this);
    }
}
