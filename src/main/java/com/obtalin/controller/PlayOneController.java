package com.obtalin.controller;

import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.taldalio.dplayer.DPlaybackStateExt;

/**
 * Plays one work at a time for a screen: shows loading while it buffers, turns the cover while it
 * plays, and tells the listener when it has ended.
 */
public class PlayOneController extends MediaController {
    public interface OnSongEndListener {
        void onSongEnd(int songId);
    }

    public OnSongEndListener songEndListener;
    public ValueAnimator coverAnimator;
    public View loadingView;
    /** The second of the work last heard. */
    public int position;

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);
        if (loadingView != null) {
            loadingView.setVisibility(state.getState() == PlaybackStateCompat.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }
        if (coverAnimator != null) {
            if (!DPlaybackStateExt.isPlaying(state)) {
                coverAnimator.cancel();
            } else if (!coverAnimator.isStarted()) {
                coverAnimator.start();
            }
        }
        if (state.getState() == PlaybackStateCompat.STATE_STOPPED && songEndListener != null) {
            songEndListener.onSongEnd((int) mPlayer.getCurrentSongId());
        }
    }

    /** The second of the work being heard. */
    public final long getPosition() {
        position = (int) (getCurrentPosition() / 1000);
        return position;
    }

    public final void release() {
        destroy();
        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
    }
}
