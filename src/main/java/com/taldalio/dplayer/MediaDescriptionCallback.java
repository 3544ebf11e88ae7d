/*
 * Turns a service result bundle into a description callback by reading the MediaDescriptionCompat
 * stored under MEDIA_DESCRIPTION. A bundle without that key passes null.
 */
package com.taldalio.dplayer;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;

public final class MediaDescriptionCallback implements DMusicServiceConnection.ResultCallback {
    public final MediaDescriptionLoader.DescriptionCallback callback;

    public MediaDescriptionCallback(MediaDescriptionLoader.DescriptionCallback descriptionCallback) {
        this.callback = descriptionCallback;
    }

    @Override
    public final void onResult(Bundle bundle) {
        this.callback.onDescription((MediaDescriptionCompat) bundle.getParcelable("MEDIA_DESCRIPTION"));
    }
}
