/*
 * Robolectric shadows that carry calls made on a framework MediaController into the app's own
 * MediaSessionCompat callback, doing the host's part of the IPC between them. Each shadow method
 * calls session(), which reads the callback from the service AppDriver.musicService holds at that
 * moment. So the music service must be set there before any controller call is made. Controls
 * forwards each transport command to the matching callback method with its arguments unchanged.
 * Controller reports the queue flag and sorts sendCommand into queue additions and plain custom
 * commands.
 */
package com.obtalin;

import android.media.session.MediaController;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;

/**
 * The host's media-session IPC, which Robolectric lacks: what a session's controller sends reaches
 * the process's media session (the one of AppDriver.musicService), as system_server passes it on
 * Android.
 */
public final class SessionIpc {
    private SessionIpc() {
    }

    /**
     * Looked up again on every call, not cached, so a service replaced between tests is the one
     * each call reaches.
     */
    static MediaSessionCompat.Callback session() {
        return AppDriver.musicService.get().sessionCallback;
    }

    /**
     * Replaces the framework TransportControls methods, so a controller's play, pause, skip, seek
     * and play-from-id reach the session callback at once on the calling thread.
     */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation
        protected void play() {
            session().onPlay();
        }

        @Implementation
        protected void pause() {
            session().onPause();
        }

        @Implementation
        protected void skipToNext() {
            session().onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            session().onSkipToPrevious();
        }

        @Implementation
        protected void seekTo(long position) {
            session().onSeekTo(position);
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            session().onPlayFromMediaId(mediaId, extras);
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        /** The flags DMusicService gives its session. */
        @Implementation
        protected long getFlags() {
            // A compat controller refuses queue commands such as addQueueItem unless the session
            // reports this flag, so the flag is needed for those commands to get through.
            return MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS;
        }

        @Implementation
        protected void sendCommand(String command, Bundle args, ResultReceiver cb) {
            // A compat controller sends addQueueItem as this named custom command with the
            // description in args. It is unpacked here and given to onAddQueueItem, as the compat
            // session would do.
            if ("android.support.v4.media.session.command.ADD_QUEUE_ITEM".equals(command)) {
                session().onAddQueueItem((MediaDescriptionCompat) args.getParcelable(
                        "android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION"));
            } else {
                // Any other command goes to onCommand with its args and result receiver unchanged.
                session().onCommand(command, args, cb);
            }
        }
    }
}
