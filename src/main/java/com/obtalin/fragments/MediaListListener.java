package com.obtalin.fragments;

import java.util.ArrayList;

/**
 * Receives the player's queue.
 */
public interface MediaListListener {
    void onMediaList(ArrayList list);
}
