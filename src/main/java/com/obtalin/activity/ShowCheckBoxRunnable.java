/*
 * Undoes the tap handling from AutoExchangeClickListener on the same activity. It makes the
 * auto-exchange check box visible again and hides the loading bar.
 */
package com.obtalin.activity;

import android.view.View;

public final class ShowCheckBoxRunnable implements Runnable {
    public final AutoExchangeClickListener listener;

    public ShowCheckBoxRunnable(AutoExchangeClickListener autoExchangeClickListener) {
        this.listener = autoExchangeClickListener;
    }

    @Override
    public final void run() {
        this.listener.activity.autoExchangeBox.setVisibility(View.VISIBLE);
        this.listener.activity.loadingBar.setVisibility(View.GONE);
    }
}
