package com.obtalin.activity;

/**
 * Told when an upload starts sending: the upload thread's progress reports begin.
 */
public final class UploadProgressListener {
    public final SongCommitActivity.UploadThread thread;

    public UploadProgressListener(SongCommitActivity.UploadThread thread) {
        this.thread = thread;
    }

    public void onUploadStart() {
        thread.handler.post(thread.progressReporter);
    }
}
