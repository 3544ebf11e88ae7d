/*
 * Connects the app to DMusicService through a MediaBrowserCompat and, once connected, a
 * MediaControllerCompat built from the service's session token. sendCommand keeps calls made
 * before the connection settles in pending; runPending replays them on connect, or on failure,
 * where each then answers its callback with an empty bundle. controllerCallback keeps
 * playbackState current and forwards each change to the registered listeners.
 */
package com.taldalio.dplayer;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obtalin.fragments.MediaListListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's link to DMusicService: its media browser, the session's controller and the last
 * playback state. Commands sent before the link is up wait for it.
 */
public class DMusicServiceConnection {
    public interface Callback {
        void onLoaded(Object result);
    }

    public interface ResultCallback {
        void onResult(Bundle result);
    }

    /**
     * Used until the first state arrives and whenever the session reports null, so playbackState
     * is never null.
     */
    public static final PlaybackStateCompat defaultPlaybackState = new PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0f).build();

    public final Context context;
    public final MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat mediaController;
    public PlaybackStateCompat playbackState = defaultPlaybackState;
    public boolean failed;
    public final ArrayList<Runnable> pending = new ArrayList<>();
    public final CopyOnWriteArrayList<MediaControllerCompat.Callback> listeners = new CopyOnWriteArrayList<>();

    public final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState = state == null ? defaultPlaybackState : state;
            for (MediaControllerCompat.Callback listener : listeners) {
                listener.onPlaybackStateChanged(playbackState);
            }
        }
    };

    public DMusicServiceConnection(Context context) {
        // The application context, so a connection kept around does not hold on to the activity or
        // service passed in.
        this.context = context.getApplicationContext();
        mediaBrowser = new MediaBrowserCompat(this.context, new ComponentName(this.context, DMusicService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        // The controller is made only here, so isConnected stays false and
                        // getTransportControls returns null until the connection is up.
                        mediaController = new MediaControllerCompat(DMusicServiceConnection.this.context,
                                mediaBrowser.getSessionToken());
                        mediaController.registerCallback(controllerCallback);
                        runPending();
                    }

                    @Override
                    public void onConnectionFailed() {
                        // After a failure commands stop waiting: replayed and later calls answer
                        // at once with an empty bundle.
                        failed = true;
                        runPending();
                    }
                }, null);
        // Connecting is asynchronous; commands sent meanwhile wait in pending.
        mediaBrowser.connect();
    }

    public final boolean isConnected() {
        return mediaController != null && mediaBrowser.isConnected();
    }

    public final MediaControllerCompat.TransportControls getTransportControls() {
        return isConnected() ? mediaController.getTransportControls() : null;
    }

    public final void addListener(MediaControllerCompat.Callback listener) {
        // Copy-on-write lets a listener remove itself while a state change is being forwarded;
        // addIfAbsent keeps a listener from being called twice.
        listeners.addIfAbsent(listener);
    }

    public final void removeListener(MediaControllerCompat.Callback listener) {
        listeners.remove(listener);
    }

    /** Runs the command in the service; the callback, if any, gets its result (empty on failure). */
    public final void sendCommand(final String command, final Bundle params, final ResultCallback callback) {
        if (!isConnected()) {
            if (failed) {
                if (callback != null) {
                    callback.onResult(new Bundle());
                }
            } else {
                // Waits for runPending, which calls sendCommand again with the same arguments once
                // the connection outcome is known.
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand(command, params, callback);
                    }
                });
            }
            return;
        }
        // The receiver's handler runs the callback on the main thread, whatever thread sent the
        // command; the result code is not passed on, so an unknown command looks like an empty
        // result.
        mediaController.sendCommand(command, params, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (callback != null) {
                    callback.onResult(resultData == null ? new Bundle() : resultData);
                }
            }
        });
    }

    /** The player's queue from the given page on, 30 a page, gathered into items. */
    public final void loadPage(ArrayList items, int page, MediaListListener listener) {
        Bundle params = new Bundle();
        params.putInt("page", page);
        sendCommand("player_queue_page", params, new MediaListResultCallback(new PagedLoadCallback(this, items, page, listener)));
    }

    public final void runPending() {
        // Copied and cleared before running, so a runnable that adds to pending doesn't change the
        // list being iterated.
        ArrayList<Runnable> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : waiting) {
            runnable.run();
        }
    }
}
