/*
 * Stops a CrashActivity's background AsyncTask if it is still pending or running, and tears down
 * the activity's progress dialog along with it.
 */
package com.obtalin.activity;

import android.os.AsyncTask;

public final class CrashTaskCancelRunnable implements Runnable {
    public final CrashActivity activity;
    public final AsyncTask task;

    public CrashTaskCancelRunnable(CrashActivity activity, AsyncTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        AsyncTask backgroundTask = task;

        // A task that has already finished is left alone, together with its dialog.
        if (backgroundTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // The field is cleared even when it was already null, so later code in the activity
            // sees that no dialog is shown.
            activity.progressDialog = null;
            // Passing true asks AsyncTask to interrupt the worker thread if the task is running.
            backgroundTask.cancel(true);
        }
    }
}
