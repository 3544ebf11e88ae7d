package com.obtalin.activity;

import com.obtalin.R;
import com.obtalin.util.Alert;

/**
 * Posted just after the feedback is sent: when no reply has come yet, the waiting dialog shows,
 * and cancelling it lets go of the request.
 */
public final class DelayedSendTask implements Runnable {
    public final FeedBackActivity activity;
    public final int kind;

    public DelayedSendTask(FeedBackActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        FeedBackActivity host = activity;
        if (host.requestTask != null && host.loadingDialog == null && !host.isFinishing()) {
            host.loadingDialog = Alert.showLoadingDialog(host, host.getString(R.string.sending_feedback),
                    new FeedBackClickListener(host));
        }
    }
}
