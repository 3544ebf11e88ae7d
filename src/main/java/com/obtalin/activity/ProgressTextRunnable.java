/*
 * Sets the splash screen's progress text to the given number as plain digits. It touches a view,
 * so it must run on the UI thread.
 */
package com.obtalin.activity;

public final class ProgressTextRunnable implements Runnable {
    public final SplashActivity activity;
    public final int progress;

    public ProgressTextRunnable(SplashActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        activity.progressText.setText(String.valueOf(progress));
    }
}
