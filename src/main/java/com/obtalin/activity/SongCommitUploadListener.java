/*
 * Handles upload completion for the song commit screen. onComplete ignores the result number and
 * calls the activity's handleUploadResponse.
 */
package com.obtalin.activity;

import com.obtalin.template.OnCompletionListener;
import com.obtalin.template.OnUploadStateListener;

public final class SongCommitUploadListener implements OnUploadStateListener, OnCompletionListener {

    public final SongCommitActivity activity;

    public SongCommitUploadListener(SongCommitActivity activity) {this.activity = activity;}

    @Override
    public void onComplete(Number result) {
        activity.handleUploadResponse();
    }
}
