/*
 * Requests the player's queue through its connection and lists it. The list arrives later through
 * onMediaList, which replaces the songs and rebuilds the rows in the same order, so a row's
 * position picks its song.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.deepvoice.dplayer.DPlayer;

import com.obtalin.fragments.MediaListListener;
import com.obtalin.model.SongSummary;

import java.util.ArrayList;

/**
 * The player's queue (title P_TITLE); a tap plays that work.
 */
public class PlayingSongListDialog extends DialogFragment implements MediaListListener {
    public ArrayList<SongSummary> songs = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireActivity());
        adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole list is passed along with the tapped work, so play goes on from that
                // work within the list.
                DPlayer.getInstance().play(songs, songs.get(position));
                dismissAllowingStateLoss();
            }
        });
        DPlayer.getInstance().connection.loadPage(new ArrayList(), 0, this);
        return new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString("P_TITLE")).setView(list).create();
    }

    @Override
    public void onMediaList(ArrayList list) {
        // The list is taken as is, and each element is read as a SongSummary.
        songs = list;
        adapter.clear();
        for (SongSummary song : songs) {
            // songName "X" with userName "Y" shows as "X - Y".
            adapter.add(song.songName + " - " + song.userName);
        }
    }
}
