/*
 * Keeps the downloaded-songs screen in step with DownloadMgr's saved list. showLocal filters that
 * list by the search box and decides which of the tips, search, empty and delete-all views show.
 * Every edit of the box and each qualifying DownloadEvent run it again. refreshData shows the
 * local list at once and then, if anything is downloaded, asks the server about those ids.
 * onDataResponse swaps each returned SongInfo into the saved list, keeping the local download
 * state, then saves the list and shows it again. A failed request leaves the local list as it was.
 */
package com.obtalin.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.http.volley.ResponseError;
import com.obtalin.activity.ChosenSongActivity;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.SongInfo;
import com.obtalin.model.datasource.SongInfoSource;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.OnDataCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * My downloaded accompaniments: the list (filtered by the search box), brought up to date by the
 * server (melody.updateDownloadMelody with their ids).
 */
public class ChosenSongController implements TextWatcher, OnDataCallBack {
    public ChosenSongActivity activity;
    public View deleteAllView;
    public RecyclerView recyclerView;
    public EditText inputEdit;
    public View emptyLayout;
    public View searchView;
    public View tipsLayout;
    public final EventBus eventBus = EventBus.getDefault();
    /**
     * May be null, in which case refreshData only shows the local list and sends nothing.
     */
    public SongDataMgr2 songDataMgr;
    public DataResponseListener responseListener;
    public DwnToViewHelper downloadHelper;
    /**
     * May be null: showLocal still sets every view's visibility without it.
     */
    public ChosenSongAdapter adapter;
    public int fromType;
    /** The list was changed here (a song deleted or sung). */
    public boolean changed;

    public void refreshData() {
        showLocal();
        ArrayList<SongInfo> songs = DownloadMgr.getInstance().getDownloadedSongs();
        // With nothing downloaded there are no ids to send, so no request is made.
        if (songDataMgr != null && !songs.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (SongInfo song : songs) {
                // Joins the ids with commas and no leading one: ids 5, 9 and 12 give "5,9,12".
                ids.append(ids.length() == 0 ? "" : ",").append(song.songId);
            }
            // The parser turns the reply's "list" array into SongInfo items, which are then
            // handled as data in onDataResponse.
            songDataMgr.request(data -> SongInfoSource.parseList(data.optJSONArray("list")), "melody.updateDownloadMelody",
                    "cmd", "melody.updateDownloadMelody", "ids", ids.toString());
        }
    }

    /** Shows the downloaded songs whose name or singer holds the search text. */
    public void showLocal() {
        ArrayList<SongInfo> songs = DownloadMgr.getInstance().getDownloadedSongs();
        // Trimmed and lowercased with Locale.ROOT, so case and outer spaces don't affect the
        // match.
        String key = inputEdit.getText().toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<SongInfo> shown = new ArrayList<>();
        for (SongInfo song : songs) {
            // An empty key keeps every song. Name and singer are joined with a space, so a key can
            // span both: name "Hello" and singer "Adele" match "hello adele".
            if (key.isEmpty() || (song.name + " " + song.singer).toLowerCase(Locale.ROOT).contains(key)) {
                shown.add(song);
            }
        }
        if (adapter != null) {
            adapter.notifyDataChanged(shown, true);
        }
        // Tips show only when nothing is downloaded, and the search box is hidden then. The empty
        // layout means downloads exist but none match. Delete-all follows the shown list, because
        // it deletes what is shown.
        tipsLayout.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        searchView.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(!songs.isEmpty() && shown.isEmpty() ? View.VISIBLE : View.GONE);
        deleteAllView.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDataResponse(String cmd, Object data, HashMap arg) {
        ArrayList<SongInfo> songs = DownloadMgr.getInstance().getDownloadedSongs();
        for (Object item : (ArrayList) data) {
            SongInfo fresh = (SongInfo) item;
            for (int i = 0; i < songs.size(); i++) {
                // Every downloaded entry with that id is replaced. Downloaded songs the server
                // left out keep their old info, and returned songs that aren't downloaded are
                // dropped.
                if (songs.get(i).songId == fresh.songId) {
                    // The server's copy has no local download state, so it takes the one held for
                    // that song before the swap.
                    fresh.downloadInfo = songs.get(i).downloadInfo;
                    songs.set(i, fresh);
                }
            }
        }
        // Saved before showing, so the refreshed info also holds for the next read of the
        // downloaded list.
        DownloadMgr.getInstance().saveDownloadedSongs(songs);
        showLocal();
    }

    @Override
    public void onDataError(String cmd, ResponseError error, HashMap arg) {
    }

    /** A song finished downloading elsewhere. */
    public void onEventMainThread(DownloadMgr.DownloadEvent event) {
        // inputEdit is checked because showLocal reads it and the event may come before the views
        // are set.
        if (event.songInfo.downloadInfo.status == 3 && inputEdit != null) {
            showLocal();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters again after every edit, including the box being cleared.
        showLocal();
    }
}
