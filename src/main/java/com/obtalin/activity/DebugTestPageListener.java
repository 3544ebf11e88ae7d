/*
 * Debug click handler that opens the bundled test.html asset page through the activity's web view
 * helper under the title Test.
 */
package com.obtalin.activity;

import android.view.View;

public final class DebugTestPageListener implements View.OnClickListener {
    public final DebugActivity activity;

    public DebugTestPageListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openWebView("Test", "file:///android_asset/test.html", false);
    }
}
