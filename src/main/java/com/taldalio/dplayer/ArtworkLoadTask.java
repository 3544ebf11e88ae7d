/*
 * Loads a notification artwork bitmap for one URI with Glide on the calling thread, then delivers
 * it on the manager's handler. The task reads the target's manager and request options. On the
 * handler it checks the target's current URI before storing the bitmap in the target and passing
 * it to the callback. run() blocks on a Glide future, so it belongs on a background thread.
 */
package com.taldalio.dplayer;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.util.Executors;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

/**
 * Task that tries to load the artwork for a notification.
 */
public final class ArtworkLoadTask implements Runnable {
    public final DNotificationManager.NotificationTarget target;
    public final Uri uri;
    public final PlayerNotificationManager.BitmapCallback callback;

    public ArtworkLoadTask(DNotificationManager.NotificationTarget notificationTarget, Uri uri,
            PlayerNotificationManager.BitmapCallback bitmapCallback) {
        this.target = notificationTarget;
        this.uri = uri;
        this.callback = bitmapCallback;
    }

    @Override
    public final void run() {
        DNotificationManager.NotificationTarget notificationTarget = this.target;
        DNotificationManager notificationManager = notificationTarget.manager;
        try {
            RequestBuilder<Bitmap> builder = Glide.with(notificationManager.context).applyDefaultRequestOptions(notificationTarget.requestOptions).asBitmap().load(this.uri);
            RequestFutureTarget requestFutureTarget = new RequestFutureTarget(144, 144);
            builder.addListener(requestFutureTarget).into(requestFutureTarget);
            // Blocks until the 144 by 144 load ends. A failure throws and is caught below, so no
            // callback runs.
            Bitmap bitmap = (Bitmap) requestFutureTarget.get();
            if (bitmap != null) {
                // 如果曲目没有改变才会使用bitmap
                notificationManager.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The track may have changed during the load, so a bitmap for a URI that
                        // is no longer current is dropped.
                        if (ArtworkLoadTask.this.uri.equals(ArtworkLoadTask.this.target.currentUri)) {
                            ArtworkLoadTask.this.target.currentBitmap = bitmap;
                            ArtworkLoadTask.this.callback.onBitmap(bitmap);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
