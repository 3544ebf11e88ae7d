/*
 * Forwards clicks on the singing screen's primary control to SingSongActivity's static
 * handlePrimaryClick, passing in the activity.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongPrimaryClickListener implements View.OnClickListener {

    public final SingSongActivity activity;

    public SingSongPrimaryClickListener(SingSongActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        SingSongActivity.handlePrimaryClick(activity);
    }
}
