package com.obtalin.activity;

import android.view.View;

import com.http.HttpJsonClient;

public class FeedBackClickListener implements View.OnClickListener {
      private final FeedBackActivity feedBackActivity;

      public FeedBackClickListener(FeedBackActivity feedBackActivity) {
            this.feedBackActivity = feedBackActivity;
      }

      public void onClick(View v) {
            // Detach the pending request and close the loading dialog
            if (feedBackActivity.requestTask != null) {
                  HttpJsonClient client = feedBackActivity.requestTask.client;
                  feedBackActivity.requestTask = null;
                  client.callback = null;
                  client.state = 0;
            }
            if (feedBackActivity.loadingDialog != null) {
                  feedBackActivity.loadingDialog.dismiss();
                  feedBackActivity.loadingDialog = null;
            }
      }
}
