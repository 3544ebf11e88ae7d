package com.taldalio.dplayer;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Readings of the player's playback state.
 */
public class DPlaybackStateExt {
    /** Playing, or buffering on the way to it. */
    public static boolean isPlaying(PlaybackStateCompat state) {
        return state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
    }
}
