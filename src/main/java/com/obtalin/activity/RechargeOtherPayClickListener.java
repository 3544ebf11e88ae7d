/*
 * Opens a web page that lists other payment methods, using a URL fixed when the listener is built.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.IntentHelper;

public final class RechargeOtherPayClickListener implements View.OnClickListener {
    public final RechargeActivity activity;
    public final String payMethodUrl;

    public RechargeOtherPayClickListener(RechargeActivity activity, String payMethodUrl) {
        this.activity = activity;
        this.payMethodUrl = payMethodUrl;
    }

    @Override
    public void onClick(View v) {
        // The page title comes from the other_pay_methods string resource, and the URL is the one
        // captured in the constructor.
        IntentHelper.openWebPage(activity.getString(R.string.other_pay_methods), payMethodUrl);
    }
}
