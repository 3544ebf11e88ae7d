package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.Alert;

/**
 * Explains what to do when the voice and the music are out of step.
 */
public final class HelpClickListener implements View.OnClickListener {
    public final SongEditActivity activity;

    public HelpClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Alert.showAlert(activity, activity.getString(R.string.title_tip), activity.getString(R.string.song_edit_help),
                activity.getString(R.string.i_know), null);
    }
}
