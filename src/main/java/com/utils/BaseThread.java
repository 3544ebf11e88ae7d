package com.utils;

import android.os.Handler;
import android.os.Looper;

import com.obtalin.template.OnCompletionListener;
import com.obtalin.template.OnProgressListener;

/**
 * Runs its task on its own thread; progress and, unless it was stopped (running cleared), the
 * end (with the time it took, in ms) are told on the main thread.
 */
public class BaseThread extends Thread {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean running;
    public Runnable task;
    public OnCompletionListener completionListener;
    public OnProgressListener<Long, Long> progressListener;

    @Override
    public void run() {
        running = true;
        long start = System.currentTimeMillis();
        if (task != null) {
            task.run();
        }
        final long took = System.currentTimeMillis() - start;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running && completionListener != null) {
                    completionListener.onComplete(took);
                }
                running = false;
            }
        });
    }

    /** Tells done of total on the main thread. */
    public final void postProgress(final int done, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress((long) done, (long) total);
                }
            }
        });
    }
}
