package com.taldalio.dplayer;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import java.util.ArrayList;

/**
 * The app's link to the media service that plays works. Commands sent before the link is up wait
 * for it; when the service cannot be reached they are dropped.
 */
public class DMusicServiceConnection {
    public interface ResultCallback {
        void onResult(Bundle result);
    }

    public final Context context;
    public final MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat mediaController;
    public boolean failed;
    public final ArrayList<Runnable> pending = new ArrayList<>();

    public DMusicServiceConnection(Context context) {
        this.context = context.getApplicationContext();
        mediaBrowser = new MediaBrowserCompat(this.context, new ComponentName(this.context, "com.taldalio.dplayer.DMusicService"),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        mediaController = new MediaControllerCompat(DMusicServiceConnection.this.context,
                                mediaBrowser.getSessionToken());
                        runPending();
                    }

                    @Override
                    public void onConnectionFailed() {
                        failed = true;
                        runPending();
                    }
                }, null);
        mediaBrowser.connect();
    }

    public final boolean isConnected() {
        return mediaController != null && mediaBrowser.isConnected();
    }

    /** Runs the command in the service; the callback, if any, gets its result (empty on failure). */
    public final void sendCommand(final String command, final Bundle params, final ResultCallback callback) {
        if (!isConnected()) {
            if (failed) {
                if (callback != null) {
                    callback.onResult(new Bundle());
                }
            } else {
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand(command, params, callback);
                    }
                });
            }
            return;
        }
        mediaBrowser.sendCustomAction(command, params, new MediaBrowserCompat.CustomActionCallback() {
            @Override
            public void onResult(String action, Bundle extras, Bundle resultData) {
                if (callback != null) {
                    callback.onResult(resultData == null ? new Bundle() : resultData);
                }
            }

            @Override
            public void onError(String action, Bundle extras, Bundle data) {
                if (callback != null) {
                    callback.onResult(new Bundle());
                }
            }
        });
    }

    public final void runPending() {
        ArrayList<Runnable> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : waiting) {
            runnable.run();
        }
    }
}
