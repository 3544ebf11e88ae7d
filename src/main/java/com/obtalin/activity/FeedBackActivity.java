/*
 * Collects feedback text, keeps an unsent draft in MMKV under FEEDBACK_TEMP, and submits it
 * through ExceptionLogUtil.sendFeedback with this activity as the response handler. Committing
 * stores the returned task in requestTask. onHttpResponse, matched on request id 4009, treats a
 * null requestTask as cancelled and then reports no failure. Leaving with unsent text opens a
 * confirm dialog: its confirm button saves the draft and its cancel button clears it, and both
 * then finish. onPreDestroy asks TaskManager to cancel task 4009.
 */
package com.obtalin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.http.Response;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.Alert;
import com.obtalin.util.ExceptionLogUtil;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, HttpJsonTask.HttpResponseHandler {

    public EditText feedbackInput;
    public TextView commitView;
    public AlertLoadingDialog loadingDialog;
    public AlertDialog confirmDialog;
    /**
     * Set only after a successful submission, so leaving skips the exit prompt even if the input
     * still holds text.
     */
    public boolean feedbackSent = false;
    /**
     * Pending submission. Each handled result sets it back to null, and a null value at response
     * time is read as a cancelled request.
     */
    public HttpJsonTask requestTask = null;

    @Override
    public final void onHttpResponse(int requestId, int state, JSONObject response) {
        if (4009 == requestId) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Computed before any branch resets requestTask, so it reflects the state when the
            // reply arrived.
            boolean isCancel = null == requestTask;

            if (response == null) {
                if (!isCancel) {// 没有网络时，任务执行出现异常
                    TipHelper.showTip(ActivityManager.getInstance().getTopActivity().getString(R.string.net_error_to_retry), Toast.LENGTH_LONG);
                    requestTask = null;
                }
            } else {
                // Any non-null reply is parsed; a reply that is not a success is shown as a
                // failure only when the request was not cancelled.
                if (new Response(response).isSuccess()) {
                    // 意见反馈成功
                    TipHelper.showTip(R.string.send_feedback_succ, 0);
                    feedbackSent = true;
                    // Clearing the draft keeps the submitted text from being restored the next
                    // time this screen opens.
                    MMKV mmkv = Configure.getInstance().preferences;
                    mmkv.putString("FEEDBACK_TEMP", "");
                    mmkv.apply();
                    if (null != confirmDialog) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                    finish();
                    requestTask = null;
                    finish();
                } else if (!isCancel) {
                    // 意见反馈失败
                    TipHelper.showTip(R.string.send_feedback_fail, 0);
                    requestTask = null;
                }
            }
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_back);

        feedbackInput = (EditText) findViewById(R.id.feedback);
        feedbackInput.setOnClickListener(this);

        // Restores a draft saved when the user last left with unsent text; empty when there is
        // none.
        String feedbackTemp = Configure.getInstance().preferences.getString("FEEDBACK_TEMP", "");
        feedbackInput.setText(feedbackTemp);

        commitView = ((TextView) findViewById(R.id.action_right));
        commitView.setVisibility(View.VISIBLE);
        commitView.setText(R.string.commit);
        commitView.setOnClickListener(this);

        // 输入框设置焦点
        toggleSoftInput(true);
    }

    @Override
    public final void onPreDestroy() {
        // 不需要页面回来再接收数据
        TaskManager.getInstance().cancelTask(4009);
    }

    /**
     * True focuses the input and forces the keyboard up; false hides it using the input's window
     * token.
     */
    public final void toggleSoftInput(boolean on) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (on) {
            feedbackInput.requestFocus();
            inputMethodManager.showSoftInput(feedbackInput, InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
        }
    }

    @Override
    public final void onBackPressed() {
        // Leaves without asking when the feedback was already sent or the box is empty, hiding the
        // keyboard first; otherwise asks whether to stop.
        if (feedbackSent || TextUtils.isEmpty(feedbackInput.getText().toString())) {
            toggleSoftInput(false);
            super.onBackPressed();
        } else {
            showExitConfirm();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.feedback == id) {
            toggleSoftInput(true);
        } else if (R.id.action_right == id) {
            String content = feedbackInput.getText().toString();
            if (TextUtils.isEmpty(content)) {
                TipHelper.showTip(R.string.fill_feedback_first, 0);
            } else {
                // The task is stored before DelayedSendTask is posted 100 ms later on the commit
                // view, so a reply can tell a live request from a cancelled one.
                requestTask = ExceptionLogUtil.sendFeedback(content, this);
                commitView.postDelayed(new DelayedSendTask(this, 0), 100);
            }
        } else if (R.id.btn_confirm == id) {
            // The dialog's confirm button keeps the typed text as a draft for the next visit.
            MMKV mmkv = Configure.getInstance().preferences;
            mmkv.putString("FEEDBACK_TEMP", feedbackInput.getText().toString());
            mmkv.apply();
            if (null != confirmDialog) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            finish();
        } else if (R.id.btn_cancel == id) {
            // The dialog's cancel button discards any draft before closing.
            MMKV mmkv = Configure.getInstance().preferences;
            mmkv.putString("FEEDBACK_TEMP", "");
            mmkv.apply();
            if (null != confirmDialog) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            finish();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as onBackPressed for the hardware back key; returning true consumes the key
        // while the dialog shows.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (feedbackSent || TextUtils.isEmpty(feedbackInput.getText().toString())) {
                return super.onKeyDown(keyCode, event);
            } else {
                showExitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void showExitConfirm() {
        // 防止手机连续按两次后退键引起的多次对话框弹出
        if (null != confirmDialog && confirmDialog.isVisible()) {
            return;
        }

        // This activity is passed as both button listeners, so the dialog's buttons arrive in
        // onClick by id.
        confirmDialog = Alert.showConfirmDialog(this, getString(R.string.app_name),
                getString(R.string.is_stop_commit_feed),
                getString(R.string.conform),
                getString(R.string.cancel),
                this, this);
    }
}
