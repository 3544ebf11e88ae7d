/*
 * Drives the work page's play button and seek bar from the media controller's playback state. The
 * constructor registers as the seek bar's listener, and reload starts currentSong unless the
 * player already holds it. Each state change compares the player's song id with currentSong. When
 * a confirmed work gives way to another id, that work's summary is loaded, swapped in and posted
 * as ClientEvent 1051. refresh redraws the button and bar and, while playing, runs again every 500
 * ms until destroy removes it.
 */
package com.obtalin.controller;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;

import com.obtalin.R;
import com.obtalin.activity.WorkActivity;
import com.obtalin.event.ClientEvent;
import com.obtalin.model.SongSummary;
import com.taldalio.dplayer.DMusicServiceConnection;
import com.taldalio.dplayer.DPlaybackStateExt;

import de.greenrobot.event.EventBus;

/**
 * The work page's player: plays its work, shows play/pause and progress, seeks, and tells the page
 * (ClientEvent 1051) when the player has moved on to another work.
 */
public class PlayMusicController extends MediaController implements SeekBar.OnSeekBarChangeListener {
    public final WorkActivity activity;
    public SongSummary currentSong;
    /** Set once the player is seen on currentSong; till then other works' states are old ones. */
    public boolean confirmed;
    public boolean seeking;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public PlayMusicController(WorkActivity activity, SongSummary song) {
        this.activity = activity;
        this.currentSong = song;
        activity.progressSeekBar.setOnSeekBarChangeListener(this);
        reload();
    }

    /** Plays currentSong unless the player is already on it. */
    public final void reload() {
        // confirmed is true at once only when the player already holds this work; otherwise it
        // waits for a state that carries the same id.
        confirmed = mPlayer.isCurrent(currentSong.songId);
        if (!confirmed) {
            mPlayer.play(currentSong);
        }
        refresh();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);
        long id = mPlayer.getCurrentSongId();
        if (id == currentSong.songId) {
            confirmed = true;
        } else if (confirmed && id > 0) {
            // This is cleared before the load so that further states for the new id do not start a
            // second load while this one runs.
            confirmed = false;
            mPlayer.loadSong(String.valueOf(id), new DMusicServiceConnection.Callback() {
                @Override
                public void onLoaded(Object result) {
                    // A null result leaves confirmed false, so no further load starts until the
                    // player is back on currentSong.
                    if (result != null) {
                        currentSong = (SongSummary) result;
                        confirmed = true;
                        EventBus.getDefault().post(new ClientEvent(1051, result));
                    }
                }
            });
        }
        refresh();
    }

    public final void refresh() {
        // The pending run is removed first, which keeps a single 500 ms loop alive however often
        // refresh is called.
        handler.removeCallbacks(progressRunnable);
        boolean playing = DPlaybackStateExt.isPlaying(playbackState);
        activity.pauseButton.setImageResource(playing ? R.drawable.icon_pause : R.drawable.icon_play);
        // While the user drags, the bar is left alone so the thumb does not jump back to the
        // playing position.
        if (!seeking) {
            // On release the bar's progress goes straight to seekTo, so max and progress must be
            // in the same unit as the player's position.
            activity.progressSeekBar.setMax((int) getDuration());
            activity.progressSeekBar.setProgress((int) getCurrentPosition());
        }
        if (playing) {
            handler.postDelayed(progressRunnable, 500);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // When no transport controls are returned, the drag is dropped and only the bar has moved.
        MediaControllerCompat.TransportControls controls = mPlayer.connection.getTransportControls();
        if (controls != null) {
            controls.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stopping the loop keeps it from touching the activity's views after the page is gone.
        handler.removeCallbacks(progressRunnable);
    }
}
