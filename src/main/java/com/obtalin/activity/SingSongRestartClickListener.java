/*
 * Click handler that calls restart() on the held SingSongActivity.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongRestartClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongRestartClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.restart();
    }
}
