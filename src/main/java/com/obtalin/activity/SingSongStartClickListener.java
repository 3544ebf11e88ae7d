/*
 * Click handler that passes the held SingSongActivity to the static
 * SingSongActivity.onStartClicked.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongStartClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongStartClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SingSongActivity.onStartClicked(activity);
    }
}
