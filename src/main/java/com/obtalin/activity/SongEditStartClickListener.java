/*
 * Click handler that passes the held SongEditActivity to the static
 * SongEditActivity.animateScoreTipsIn.
 */
package com.obtalin.activity;

import android.view.View;

public final class SongEditStartClickListener implements View.OnClickListener {
    public final SongEditActivity activity;

    public SongEditStartClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SongEditActivity.animateScoreTipsIn(activity);
    }
}
