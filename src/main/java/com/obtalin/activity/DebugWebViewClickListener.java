/*
 * Debug click handler that opens whatever URL is typed in the et_url field through the activity's
 * web view helper, passing true where the test page passes false.
 */
package com.obtalin.activity;

import android.view.View;
import android.widget.EditText;

import com.obtalin.R;

public final class DebugWebViewClickListener implements View.OnClickListener {
    public final DebugActivity activity;

    public DebugWebViewClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openWebView("WebView", ((EditText) activity.findViewById(R.id.et_url)).getText().toString(), true);
    }
}
