/*
 * Re-enables the edit screen's commit view when clicked, so the song info can be submitted.
 */
package com.obtalin.activity;

import android.view.View;

public final class EditSongConfirmClickListener implements View.OnClickListener {

    public final EditSongInfoActivity activity;

    public EditSongConfirmClickListener(EditSongInfoActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        activity.commitView.setEnabled(true);
    }
}
