/*
 * Click handler that closes the melody search screen by finishing its activity.
 */
package com.obtalin.activity;

import android.view.View;

public final class MelodySearchCloseListener implements View.OnClickListener {
    public final MelodySearch activity;

    public MelodySearchCloseListener(MelodySearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
