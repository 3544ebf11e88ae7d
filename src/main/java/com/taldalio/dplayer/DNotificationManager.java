/*
 * Wraps ExoPlayer's PlayerNotificationManager to show the playback notification for the work held
 * in song. DMusicService sets song before calling show, and the notification reads its title, text
 * and cover from it through NotificationTarget; hide detaches the player, which removes the
 * notification. Covers load on a single-thread executor that the service shuts down in its
 * onDestroy.
 */
package com.taldalio.dplayer;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.obtalin.R;
import com.obtalin.model.SongSummary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The playback notification: the current work's title, singer and cover, with the player's
 * controls.
 */
public class DNotificationManager {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs cover loads one at a time, in the order they were asked for.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final PlayerNotificationManager notificationManager;
    /** The work the notification shows. */
    public SongSummary song;

    public DNotificationManager(Context context, MediaSessionCompat.Token token,
            PlayerNotificationManager.NotificationListener listener) {
        this.context = context;
        // Notification id 0xd01 on channel "dplayer"; post and cancel events go to the listener,
        // which is the service switching its foreground state.
        notificationManager = new PlayerNotificationManager.Builder(context, 0xd01, "dplayer")
                .setChannelNameResourceId(R.string.now_playing)
                .setMediaDescriptionAdapter(new NotificationTarget(this))
                .setNotificationListener(listener)
                .build();
        // Lets the notification's buttons and media style act on the service's session.
        notificationManager.setMediaSessionToken(token);
    }

    public final void show(Player player) {
        notificationManager.setPlayer(player);
    }

    public final void hide() {
        // Detaching the player cancels the notification, which reports onNotificationCancelled to
        // the listener.
        notificationManager.setPlayer(null);
    }

    /** Fills the notification from the current work; its cover is loaded off the main thread. */
    public static class NotificationTarget implements PlayerNotificationManager.MediaDescriptionAdapter {
        public final DNotificationManager manager;
        /**
         * DATA caches the downloaded cover source on disk, not the decoded result.
         */
        public final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        /**
         * The cover last asked for, so repeated notification updates for the same work don't start
         * a new load.
         */
        public Uri currentUri;
        public Bitmap currentBitmap;

        public NotificationTarget(DNotificationManager manager) {
            this.manager = manager;
        }

        @Override
        public CharSequence getCurrentContentTitle(Player player) {
            return manager.song == null ? "" : manager.song.songName;
        }

        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            // No content intent, so tapping the notification opens nothing.
            return null;
        }

        @Override
        public CharSequence getCurrentContentText(Player player) {
            return manager.song == null ? "" : manager.song.userName;
        }

        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            if (manager.song == null || TextUtils.isEmpty(manager.song.coverUrl)) {
                return null;
            }
            Uri uri = Uri.parse(manager.song.coverUrl);
            // For the same cover, currentBitmap is returned as it stands instead of loading again.
            if (uri.equals(currentUri)) {
                return currentBitmap;
            }
            currentUri = uri;
            // A new cover clears the old bitmap and is loaded by ArtworkLoadTask, which gets the
            // callback; returning null leaves the notification without a cover meanwhile.
            currentBitmap = null;
            manager.executor.execute(new ArtworkLoadTask(this, uri, callback));
            return null;
        }
    }
}
