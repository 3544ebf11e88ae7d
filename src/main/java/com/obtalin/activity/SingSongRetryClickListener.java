/*
 * Calls the singing screen's retrySing when clicked, passing no data from the clicked view.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongRetryClickListener implements View.OnClickListener {

    public final SingSongActivity activity;

    public SingSongRetryClickListener(SingSongActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        activity.retrySing();
    }
}
