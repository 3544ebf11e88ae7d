/*
 * Passes the parcelable list stored under EXTRA_MEDIA_LIST in a service result bundle to a
 * PagedLoadCallback, which appends it as one page.
 */
package com.taldalio.dplayer;

import android.os.Bundle;

public final class MediaListResultCallback implements DMusicServiceConnection.ResultCallback {
    public final PagedLoadCallback callback;

    public MediaListResultCallback(PagedLoadCallback pagedLoadCallback) {
        this.callback = pagedLoadCallback;
    }

    @Override
    public final void onResult(Bundle bundle) {
        this.callback.onLoaded(bundle.getParcelableArrayList("EXTRA_MEDIA_LIST"));
    }
}
