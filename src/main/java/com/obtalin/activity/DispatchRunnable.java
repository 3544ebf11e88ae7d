package com.obtalin.activity;

import android.view.View;

/**
 * Performs the work page's control named by an ACTION_TO extra (a view id name), as if tapped.
 */
public final class DispatchRunnable implements Runnable {
    public final WorkActivity activity;
    public final String action;
    public final int times;

    public DispatchRunnable(WorkActivity activity, String action, int times) {
        this.activity = activity;
        this.action = action;
        this.times = times;
    }

    @Override
    public void run() {
        int id = activity.getResources().getIdentifier(action, "id", activity.getPackageName());
        View view = id == 0 || activity.isDestroyed() ? null : activity.findViewById(id);
        for (int i = 0; view != null && i < times; i++) {
            view.performClick();
        }
    }
}
