/*
 * Extends TabSongListAdapter with two hooks. onSing tells musicPlayerEventListener before the base
 * handling runs. onLongClick deletes through itemListener, but only in chosen mode. chosenMode and
 * both listeners are set from outside.
 */
package com.obtalin.controller;

import android.content.Context;

import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.model.SongInfo;

/**
 * My downloaded accompaniments; in chosen mode a long press deletes one.
 */
public class ChosenSongAdapter extends TabSongListAdapter {
    public interface ItemListener {
        void onItemDelete(SongInfo song);
    }

    public final ChosenSongController controller;
    public boolean chosenMode;
    public PlayListener musicPlayerEventListener;
    public ItemListener itemListener;

    public ChosenSongAdapter(ChosenSongController controller, Context context, int fromType) {
        super(context, false, true, fromType, false);
        this.controller = controller;
    }

    @Override
    public void onSing(SongInfo song) {
        // The listener runs before the base's onSing, so any reordering is already done when
        // singing starts.
        if (musicPlayerEventListener != null) {
            musicPlayerEventListener.onPlay(song);
        }
        super.onSing(song);
    }

    @Override
    public boolean onLongClick(SongInfo song) {
        // false marks the long press as not consumed, including in chosen mode when no
        // itemListener is set.
        if (chosenMode && itemListener != null) {
            itemListener.onItemDelete(song);
            return true;
        }
        return false;
    }
}
