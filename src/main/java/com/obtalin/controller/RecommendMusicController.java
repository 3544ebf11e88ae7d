/*
 * Keeps the recommendation screen in step with playback. On each state change it asks the
 * presenter for the current work. When that work's id differs from shownSongId, it fills in the
 * title, singer, avatar, sharp and blurred covers, and reloads the lyric. It then starts, resumes
 * or pauses the cover rotation and shows progress, which repeats every 300 ms while playing.
 * rotationAnimator, lyricView and progressBar are not set here and are used without null checks,
 * so they must be assigned before the first state arrives.
 */
package com.obtalin.controller;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obtalin.activity.SongRecommendActivity;
import com.obtalin.activity.SongRecommendLyricListener;
import com.obtalin.model.SongSummary;
import com.obtalin.songlyric.LyricView;
import com.obtalin.util.BlurTransformation;
import com.obtalin.util.LyricUtils;
import com.taldalio.dplayer.DPlaybackStateExt;

/**
 * The recommendation player's display: the work being heard, its turning cover, lyric line and
 * progress.
 */
public class RecommendMusicController extends MediaController {
    public final SongRecommendActivity activity;
    public final View root;
    public ObjectAnimator rotationAnimator;
    public LyricView lyricView;
    public ProgressBar progressBar;
    /**
     * This starts at 0, so on the first state any work with another id is drawn.
     */
    public long shownSongId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            showProgress();
        }
    };

    public RecommendMusicController(SongRecommendActivity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);
        SongSummary song = activity.presenter.getCurrentSong();
        if (song != null && song.songId != shownSongId) {
            shownSongId = song.songId;
            show(song);
        }
        boolean playing = DPlaybackStateExt.isPlaying(state);
        // start begins the rotation the first time; after that, resume carries on from the angle
        // where pause left it instead of restarting.
        if (playing && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        } else if (playing) {
            rotationAnimator.resume();
        } else {
            rotationAnimator.pause();
        }
        showProgress();
    }

    public final void show(SongSummary song) {
        activity.songNameText.setText(song.songName);
        activity.singerNameText.setText(song.userName);
        activity.avatarView.setUid(song.uid);
        activity.avatarView.setName(song.userName);
        Glide.with(activity).load(song.coverUrl).into(activity.coverImage);
        // The same cover is loaded a second time through BlurTransformation to make the blurred
        // background.
        Glide.with(activity).load(song.coverUrl).apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 0.1f)))
                .into(activity.blurImage);
        activity.infoLayout.setVisibility(View.VISIBLE);
        activity.updateFocusButton();
        activity.presenter.requestStatus(song);
        // Clearing first keeps the previous work's lines from showing while the new lyric loads.
        lyricView.clear();
        LyricUtils.load(song.lyric, new SongRecommendLyricListener(activity));
    }

    public final void showProgress() {
        // Cancelling first means a state change and the timer never stack two loops.
        handler.removeCallbacks(progressRunnable);
        long position = getCurrentPosition();
        progressBar.setMax((int) getDuration());
        progressBar.setProgress((int) position);
        // The lyric view is moved to the same position as the bar, so the highlighted line follows
        // playback.
        lyricView.setTime(position);
        if (DPlaybackStateExt.isPlaying(playbackState)) {
            handler.postDelayed(progressRunnable, 300);
        }
    }

    public final void release() {
        destroy();
        handler.removeCallbacks(progressRunnable);
        // Cancel is used rather than pause, so the animator is fully stopped once the screen is
        // released.
        rotationAnimator.cancel();
    }
}
