/*
 * Collects paged media lists into one shared list by appending each loaded page. A page with fewer
 * than 30 items ends the paging and hands the whole list to the listener. Otherwise it asks the
 * connection for the next page number, passing the same list and listener.
 */
package com.taldalio.dplayer;

import android.support.v4.media.session.PlaybackStateCompat;

import com.obtalin.fragments.MediaListListener;

import java.util.ArrayList;
import java.util.List;

public final class PagedLoadCallback implements DMusicServiceConnection.Callback {
    public final DMusicServiceConnection connection;
    public final ArrayList items;
    public final int page;
    public final MediaListListener listener;

    public PagedLoadCallback(DMusicServiceConnection connection, ArrayList items, int page, MediaListListener listener) {
        this.connection = connection;
        this.items = items;
        this.page = page;
        this.listener = listener;
    }

    @Override // com.taldalio.dplayer.DMusicServiceConnection.Callback
    public final void onLoaded(Object obj) {
        List list = (List) obj;
        ArrayList arrayList = this.items;
        arrayList.addAll(list);
        int size = list.size();
        MediaListListener mediaListListener = this.listener;
        // 30 items request page + 1 and 29 finish, so a total that is a multiple of 30 needs one
        // more request that returns fewer.
        if (size < 30) {
            mediaListListener.onMediaList(arrayList);
            return;
        }
        int nextPage = this.page + 1;
        PlaybackStateCompat playbackStateCompat = DMusicServiceConnection.defaultPlaybackState;
        this.connection.loadPage(arrayList, nextPage, mediaListListener);
    }
}
