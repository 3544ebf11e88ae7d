/*
 * Click handler that closes the web view screen by finishing its activity.
 */
package com.obtalin.activity;

import android.view.View;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
