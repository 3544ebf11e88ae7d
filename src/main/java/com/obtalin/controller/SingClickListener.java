/*
 * Opens the song screen, starting it from the activity held by the chosen-song controller,
 * whenever the attached view is clicked.
 */
package com.obtalin.controller;

import android.content.Intent;
import android.view.View;

import com.obtalin.activity.SongActivity;

/**
 * With no accompaniment yet: pick a song to sing.
 */
public final class SingClickListener implements View.OnClickListener {
    public final ChosenSongController controller;

    public SingClickListener(ChosenSongController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.activity.startActivity(new Intent(controller.activity, SongActivity.class));
    }
}
