/*
 * Click handler that closes the sing screen by finishing its activity.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongCloseListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongCloseListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
