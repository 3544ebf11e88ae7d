/*
 * Account-and-password login screen. onLogin checks the network, shows a loading dialog, hands the
 * inputs to the account LoginWay through LoginController, and posts timeoutTask for 30 seconds.
 * The result comes back as an EventBus event to onEventMainThread, which cancels the timeout and
 * then either exits through LoginHelper or shows a failure dialog. The shared loadingDialog and
 * the posted timeoutTask are touched by onLogin, the event handler, the timeout and onPreDestroy,
 * which unregisters from EventBus and removes the pending timeout. Where back leads depends on the
 * account and isChangeAccount extras of the launching intent.
 */
package com.obtalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.braderix.login.AccountLoginWay;
import com.braderix.login.LoginHelper;
import com.braderix.login.LoginWay;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.LoginController;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.event.EventData;
import com.obtalin.manager.GoogleAnalyticsManager;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.util.Alert;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.ResUtils;
import com.obtalin.util.TipHelper;
import com.task.TaskManager;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class AccountLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Replaced on each login attempt; dismissed on failure or timeout, and nulled by the timeout
     * and by onPreDestroy.
     */
    public AlertLoadingDialog loadingDialog = null;
    public EditText accountInput = null;
    public EditText passwordInput = null;

    public AccountLoginWay loginWay = null;
    public String account = null;
    public boolean isChangeAccount;
    /**
     * Returns true on every path. While logging it only blocks. Otherwise it finishes after
     * routing: an empty account opens UserHandlerActivity and hides the keyboard, a given account
     * with isChangeAccount relaunches the app's launch intent with CLEAR_TOP and a backToAccount
     * extra, and a given account without it just finishes.
     */
    @Override
    public final boolean isBackBlocked() {
        // 登录过程中禁止后退
        if (LoginController.getInstance().isLogging) {
            return true;
        } else {
            //若非点账号登录 进入需要此判断界面 跳转登陆界面
            if (TextUtils.isEmpty(account)) {
                startActivity(new Intent(this, UserHandlerActivity.class));
                LogUtils.debug("AccountLoginActivity", "isChangeAccount:" + isChangeAccount);
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                }
            }else {
                //若从点账号 按Back
                //若 判断从切换账号进入 则回退主界面
                if (isChangeAccount) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("backToAccount",true);
                    startActivity(intent);
                    LogUtils.debug("AccountLoginActivity", "login back sp:");
                }
            }

            finish();
            return true;
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Registration is paired with the unregister in onPreDestroy; without it onEventMainThread
        // never receives the login result.
        EventBus.getDefault().register(this);

        loginWay = (AccountLoginWay) LoginWay.getWay("Account");
        //获取account
        account = getIntent().getStringExtra("account");
        //是否从切换账号登录
        isChangeAccount = getIntent().getBooleanExtra("isChangeAccount", false);

        setTitle(R.string.deepvoice_login);

        Button loginBtn = (Button) findViewById(R.id.login);
        loginBtn.setOnClickListener(this);

        accountInput = (EditText) findViewById(R.id.account);
        accountInput.addTextChangedListener(this);
        accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        ImageView clearAccountIv = findViewById(R.id.iv_clear_account);
        clearAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });

        // passwordInput must be assigned before any setText on accountInput below, because the
        // text watcher reads both fields.
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.addTextChangedListener(this);

        View policeLink = findViewById(R.id.privacy_link);
        policeLink.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);

        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            // Must follow setText: setting the text fires onTextChanged, which makes the clear
            // icon visible for a non-empty account, so hiding it earlier would be undone.
            clearAccountIv.setVisibility(View.GONE);
            passwordInput.requestFocus();
        } else {
            Configure config = Configure.getInstance();
            SharedPreferences prefs = config.preferences;
            String lastAccount = prefs.getString("NCONFIG_LAST_ACCOUNT", "");
            if (!TextUtils.isEmpty(lastAccount)) {
                accountInput.setText(lastAccount);
            }
        }
    }

    @Override
    public final void onPreDestroy() {
        loadingDialog = null;
        EventBus.getDefault().unregister(this);
        // Removing the pending timeout stops it from showing a tip or touching the dialog after
        // the activity is gone.
        getContentRootView().removeCallbacks(timeoutTask);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to launch RegisterNewActivity, so a successful
        // registration fills in the new account and clears any old password.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String account = data.getStringExtra("account");

            accountInput.setText(account);
            passwordInput.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                onLogin(view);
                break;
            case R.id.privacy_link:
                IntentHelper.openWebPage(ResUtils.getString(R.string.user_agreement), "https://singapp.example/privacy.html");
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterNewActivity.class), 1);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(EventData event) {
        // Only type 2002 events whose extra is an AccountLoginWay are handled, and data must be an
        // Integer; 1 means success and any other value means failure.
        if (2002 == event.type && event.extra instanceof AccountLoginWay) {
            getContentRootView().removeCallbacks(timeoutTask);
            int result = (Integer) event.data;
            if (result == 1) {
                // Paired with the start time put into eventTimes under the same key in onLogin.
                NewUserTracker.sendTiming("普通账号登入", "成功登入耗时");
                LoginHelper.handleLoginExit(this, loginWay);
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LoginHelper.showLoginFailedDialog(this);
            }
        }
    }

    public void onLogin(View view) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            TipHelper.showTip(R.string.network_unavailable, Toast.LENGTH_SHORT);
            return;
        }

        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Dismissing any earlier dialog first keeps repeated taps from stacking loading dialogs.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        loadingDialog = Alert.showLoadingDialog(this, getString(R.string.loginning), null);
        NewUserTracker.init();
        // The start time is recorded only when init leaves a timing tracker in place.
        if (NewUserTracker.timingTracker != null) {
            GoogleAnalyticsManager.eventTimes.put("普通账号登入", System.currentTimeMillis());
        }
        loginWay.setLoginArgs(account, password);
        LoginController.getInstance().login(loginWay);
        // 30000 ms gives the login 30 seconds before timeoutTask runs; a result event removes it
        // first.
        getContentRootView().postDelayed(timeoutTask, 30000);
    }

    /**
     * Runs for edits in either field. Login is enabled only when the account has more than 3
     * characters and the password more than 5: account abcd with password 123456 (4 and 6) enables
     * it, while account abc disables it.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ImageView clearAccountIv = findViewById(R.id.iv_clear_account);
        clearAccountIv.setVisibility(accountInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
        Button loginBtn = (Button) findViewById(R.id.login);
        loginBtn.setEnabled(accountInput.getText().length() > 3 && passwordInput.getText().length() > 5);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    /**
     * If still logging after the delay, it cancels task 4001. It then dismisses the dialog with
     * state loss allowed, since it may fire after the activity state is saved, and shows the
     * timeout tip.
     */
    public final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            if (LoginController.getInstance().isLogging) {
                TaskManager.getInstance().cancelTask(4001);
            }
            if (loadingDialog != null)
                loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
            TipHelper.showTip(R.string.login_timeout, Toast.LENGTH_SHORT);
        }
    };


}
