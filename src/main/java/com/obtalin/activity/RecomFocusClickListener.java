/*
 * Click handler for RecomFocusActivity whose onClick only reads the held activity reference and
 * changes nothing.
 */
package com.obtalin.activity;

import android.view.View;

public final class RecomFocusClickListener implements View.OnClickListener {
    public final RecomFocusActivity activity;

    public RecomFocusClickListener(RecomFocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getClass();
    }
}
