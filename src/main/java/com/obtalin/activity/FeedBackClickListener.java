/*
 * Click handler that stops the feedback activity from waiting on its request. It unlinks the
 * pending HttpJsonTask from the activity and clears that task's response handler, then dismisses
 * and drops the loading dialog.
 */
package com.obtalin.activity;

import android.view.View;

import com.task.HttpJsonTask;

public class FeedBackClickListener implements View.OnClickListener {
      private final FeedBackActivity feedBackActivity;

      public FeedBackClickListener(FeedBackActivity feedBackActivity) {
            this.feedBackActivity = feedBackActivity;
      }

      public void onClick(View v) {
            // Detach the pending request and close the loading dialog
            if (feedBackActivity.requestTask != null) {
                  HttpJsonTask task = feedBackActivity.requestTask;
                  feedBackActivity.requestTask = null;
                  // Reading the task into a local first lets the activity field be cleared before
                  // the handler is removed.
                  task.responseHandler = null;
            }
            if (feedBackActivity.loadingDialog != null) {
                  feedBackActivity.loadingDialog.dismiss();
                  feedBackActivity.loadingDialog = null;
            }
      }
}
