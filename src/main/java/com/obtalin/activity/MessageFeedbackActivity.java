/*
 * Lets the user write a complaint about another user and send it. The activity builds a
 * MessageFeedbackPresenter from the intent's type and args and registers the presenter's response
 * listener for user.complaintUser on SongDataMgr2; the presenter is destroyed in onPreDestroy.
 * Clicking the action-bar button checks the text and the network, shows a loading dialog and
 * issues the request, and dismissLoadingDialog closes that dialog.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.http.volley.DataFilter;
import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.MessageFeedbackContact;
import com.obtalin.controller.MessageFeedbackPresenter;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.TipHelper;

import java.util.HashMap;

public class MessageFeedbackActivity extends BaseActivity implements MessageFeedbackContact.View, View.OnClickListener {

    private static final int DEFAULT_TYPE = 0;

    public EditText feedbackEdit;
    public int type;
    public AlertLoadingDialog loadingDialog;
    public MessageFeedbackPresenter presenter;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_feedback);
        // type defaults to DEFAULT_TYPE (0), the only value for which a click sends anything.
        type = getIntent().getIntExtra("type", DEFAULT_TYPE);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> args = (HashMap<String, Object>) getIntent().getSerializableExtra("args");
        MessageFeedbackPresenter presenter = new MessageFeedbackPresenter(0);
        presenter.view = this;
        presenter.type = type;
        presenter.args = args;
        DataFilter filter = new DataFilter("user.complaintUser");
        presenter.dataMgr = SongDataMgr2.getInstance();
        presenter.responseListener = new DataResponseListener(presenter);
        presenter.dataMgr.addListener(presenter.responseListener, filter);
        this.presenter = presenter;
        presenter.start();
        feedbackEdit = (EditText) findViewById(R.id.feedback);

        findViewById(R.id.action_right).setOnClickListener(this);
    }

    @Override
    public final void onPreDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public final void dismissLoadingDialog() {
        DialogFragment dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field shows onClick that no dialog is open, so a later click creates a
            // fresh one.
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        MessageFeedbackPresenter presenter = this.presenter;
        // The presenter's view is this activity, so the text, dialog and fragment manager used
        // below all belong to this screen.
        MessageFeedbackActivity activity = presenter.view;
        String content = activity.feedbackEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            TipHelper.showTip(R.string.content_empty, 0);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            TipHelper.showTip(R.string.network_unavailable, 0);
            return;
        }
        // only complaints about a user are sent, so no other type shows the loading dialog
        if (presenter.type != 0) {
            return;
        }
        // Any dialog still open from an earlier click is dismissed first, so only one is ever
        // shown.
        DialogFragment dialog = activity.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
        }
        activity.loadingDialog = AlertLoadingDialog.newInstance("\u52a0\u8f09\u4e2d", false);
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, at the cost of it not being restored.
        activity.getSupportFragmentManager().beginTransaction().add(activity.loadingDialog, "loading").commitAllowingStateLoss();
        // The uid entry's string form must parse as a long; a missing entry or non-numeric text
        // throws here, after the dialog is already shown.
        long uid = Long.parseLong(presenter.args.get("uid").toString());
        SongDataMgr2 dataMgr = presenter.dataMgr;
        // The request parameters are alternating key and value strings. The reported user goes
        // as objUser: the request's uid is the logged-in user's.
        String[] params = new String[]{
                "cmd", "user.complaintUser",
                "objUser", String.valueOf(uid),
                "body", content
        };
        dataMgr.request(null, "user.complaintUser", params);
    }
}
