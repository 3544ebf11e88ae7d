package com.taldalio.dplayer;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;

/**
 * Asks the player for the queue item of a media id.
 */
public class MediaDescriptionLoader {
    public interface DescriptionCallback {
        /** The item, or null when the player's queue has none with that id. */
        void onDescription(MediaDescriptionCompat description);
    }

    public static void load(DMusicServiceConnection connection, String mediaId, DescriptionCallback callback) {
        Bundle params = new Bundle();
        params.putString("MEDIA_ID", mediaId);
        connection.sendCommand("player_get_item", params, new MediaDescriptionCallback(callback));
    }
}
