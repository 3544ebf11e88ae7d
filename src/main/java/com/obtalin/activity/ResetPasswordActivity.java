/*
 * Collects an email and an account name, checks both locally, then sends them as a password reset
 * request and shows the server's answer in a dialog. Each edit of the email field re-runs the
 * format check, which enables the commit button and shows the clear icon. Pressing commit checks
 * both fields again, queues an HTTP task tagged 4067 with this activity as its handler, and opens
 * a loading dialog. onHttpResponse matches that tag and closes the loading dialog. It then shows
 * either a success dialog whose button closes the screen or an error dialog whose button only
 * dismisses itself, so the user can try again.
 */
package com.obtalin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.ActivityManager;
import com.obtalin.url.URLParam;
import com.obtalin.util.Alert;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements HttpJsonTask.HttpResponseHandler {
    public Button btnCommit = null;
    public EditText emailEt = null;
    public EditText accountEt = null;
    public ImageView clearEmailView = null;

    /**
     * Kept so onHttpResponse can close it; set back to null once the reply has closed it.
     */
    public AlertLoadingDialog loadingDialog = null;
    /**
     * Kept so the error dialog's own button can dismiss it and clear the reference.
     */
    public AlertDialog alertDialog = null;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_password);

        setTitle(R.string.forgot_passwrod);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        emailEt = (EditText) findViewById(R.id.et_email);
        accountEt = (EditText) findViewById(R.id.et_account);
        emailEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        clearEmailView = (ImageView) findViewById(R.id.iv_clear_email);
        clearEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailEt.setText("");
            }
        });

        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String email = emailEt.getText().toString().trim();
                boolean emailMatched = false;
                if(!Util.isEmpty(email)) {
                    Pattern pattern = Pattern.compile("[a-zA-Z0-9._-]+@.+\\.[a-z]+");
                    Matcher matcher = pattern.matcher(email);
                    emailMatched = matcher.matches();
                }
                // Finds the same view as btnCommit; it stays disabled until the text matches, so
                // an empty field leaves it off.
                Button btn = (Button) findViewById(R.id.btn_commit);
                btn.setEnabled(emailMatched);

                String emailStr = emailEt.getText().toString().trim();
                // The clear icon shows for any non-blank text, whether or not it matches the
                // format.
                clearEmailView.setVisibility(Util.isEmpty(emailStr) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the format check before sending; a failure shows a tip and nothing is
                // sent.
                String email = emailEt.getText().toString().trim();
                Pattern pattern = Pattern.compile("[a-zA-Z0-9._-]+@.+\\.[a-z]+");
                Matcher matcher = pattern.matcher(email);
                boolean validEmail = matcher.matches();
                if(!validEmail) {
                    TipHelper.showTip(R.string.pls_input_right_email_format, Toast.LENGTH_LONG);
                    return;
                }

                String account = accountEt.getText().toString().trim();
                // The trimmed account must have at least six characters: "abc12" is rejected and
                // "abc123" is accepted.
                if(Util.isEmpty(account) || account.length() < 6) {
                    TipHelper.showTip(R.string.pls_input_right_account_format, Toast.LENGTH_LONG);
                    return;
                }

                URLParam param = new URLParam("user._resetPassword");
                param.put("email", email);
                param.put("account", account);
                String url = param.build(false);
                // 4067 is the task id that onHttpResponse compares against to pick out this
                // request's reply.
                HttpJsonTask task = new HttpJsonTask(4067, url, 0);
                task.setResponseHandler(ResetPasswordActivity.this);
                TaskManager.getInstance().addTask(task);

                TaskClickListener listener = new TaskClickListener();
                // The loading dialog is attached to whichever activity ActivityManager reports as
                // top, with TaskClickListener as its listener.
                Context context = ActivityManager.getInstance().getTopActivity();
                String tip =context.getString(R.string.checking_email);
                loadingDialog = Alert.showLoadingDialog(context, tip, listener);
            }
        });
    }

    @Override
    public final void onHttpResponse(int taskId, int code, JSONObject json) {
        // Replies carrying any other task id are ignored.
        if(4067 == taskId) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // Success is decided by Response over the returned JSON; anything it does not report
            // as success shows the error dialog.
            if(new Response(json).isSuccess()) {
                alertDialog = Alert.showAlert(R.string.title_tip,
                        R.string.reset_password_request_ok, R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // After a successful request the only action offered is closing
                                // this screen.
                                finish();
                            }
                });
            } else {
                alertDialog = Alert.showAlert(R.string.title_tip,
                        R.string.reset_password_request_error, R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismissing leaves the screen open with the entered values, ready
                                // for another commit.
                                if(alertDialog != null) {
                                    alertDialog.dismiss();
                                    alertDialog = null;
                                }
                            }
                        });
            }
        }
    }
}
