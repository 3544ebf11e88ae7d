package com.obtalin.controller;

import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.deepvoice.dplayer.DPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the player's playback state for a screen, and passes it to its listeners.
 */
public class MediaController extends MediaControllerCompat.Callback {
    public interface Listener {
        void onStateChanged(PlaybackStateCompat state);
    }

    public final DPlayer mPlayer = DPlayer.getInstance();
    public PlaybackStateCompat playbackState;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public MediaController() {
        playbackState = mPlayer.connection.playbackState;
        mPlayer.connection.addListener(this);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    /** Where playback is now, in ms, counting the time since the last report while playing. */
    public final long getCurrentPosition() {
        long position = playbackState.getPosition();
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            position += (long) ((SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime())
                    * playbackState.getPlaybackSpeed());
        }
        return position;
    }

    /** The work's length in ms as the player reports it, 0 while unknown. */
    public final long getDuration() {
        return playbackState.getExtras() == null ? 0 : playbackState.getExtras().getLong("duration");
    }

    public final void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        mPlayer.connection.removeListener(this);
        listeners.clear();
    }
}
