/*
 * Shows the sign-in screen, which displays only the buttons whose tags match the build's first
 * four login types, and starts the chosen LoginWay when one is tapped. The chosen way is kept in
 * currentLoginWay so that activity results reach it. EventBus events drive the loading dialog, the
 * failure dialog and the closing of the screen; the subscription is opened in onInitContent and
 * dropped in onPreDestroy. addAccountMode, read from the launch intent, decides whether Back quits
 * the whole app. Screen size is written to Util's static fields on creation, and again on focus if
 * still unset.
 */
package com.obtalin.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.braderix.login.LoginHelper;
import com.braderix.login.LoginWay;
import com.braderix.login.ThirdPartLoginWay;
import com.obtalin.BuildConfig;
import com.obtalin.LifeCycle;
import com.obtalin.R;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.event.EventData;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.util.Alert;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.PermissionUtils;
import com.obtalin.util.ResUtils;
import com.obtalin.util.Util;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 添加用户的流程
 */
public class UserHandlerActivity extends BaseActivity implements View.OnClickListener, LoginWay.TryAnotherWayListener {
    private static final String TAG = "UserHandlerActivity";

    /**
     * Set when a login-started event arrives; cleared only on the failure path of the
     * login-finished event.
     */
    public AlertLoadingDialog loginLoadingDialog = null;
    /**
     * Null until a button is clicked; onActivityResult and the success path of onEventMainThread
     * both use it.
     */
    public LoginWay currentLoginWay;

    /**
     * Defaults to false when the intent lacks the extra, so Back then exits the app.
     */
    public boolean addAccountMode = false;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        LifeCycle.activityNames.put(hashCode(), TAG);
        LogUtils.info(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            addAccountMode = intent.getBooleanExtra("FOR_ADD_ACCOUNT", false);
        }

        setContentView(R.layout.activity_user_handler);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Util.screenWidth = displayMetrics.widthPixels;
        Util.screenHeight = displayMetrics.heightPixels;

        // Must stay paired with the unregister in onPreDestroy, or events would keep reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT < 29) {
            PermissionUtils.requestPermissions(this, 3, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //隐私政策链接
        findViewById(R.id.privacy_link).setOnClickListener(UserHandlerActivity.this);

        //设置登录方式
        ViewGroup vg = (ViewGroup) findViewById(R.id.btn_login_layout);
        // Only the first four LOGIN_TYPES entries are used; a set makes the per-child lookup a
        // simple membership test.
        Set<String> btnSet = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            btnSet.add(BuildConfig.LOGIN_TYPES[i]);
        }
        View child;
        String btnTag;
        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            child = vg.getChildAt(i);
            // Children whose tag is missing or not a String count as unlisted and are hidden.
            btnTag = child.getTag() instanceof String ? (String) child.getTag() : null;
            if (btnTag != null && btnSet.contains(btnTag)) {
                child.setOnClickListener(this);
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void applyStatusBarInset() {
    }

    @Override
    public final void onPreDestroy() {
        // Uses the same hashCode key that onInitContent stored.
        LifeCycle.activityNames.remove(Integer.valueOf(hashCode()));
        EventBus.getDefault().unregister(this);
        LogUtils.debug(TAG, "gc");
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentLoginWay != null) {
            // Lets the active login way handle a result returned to this activity.
            currentLoginWay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // In normal mode Back exits the whole app. In add-account mode, only super runs, which
        // closes just this screen.
        if (!addAccountMode) {
            ActivityManager.getInstance().exitApp();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.privacy_link) {
            IntentHelper.openWebPage(ResUtils.getString(R.string.user_agreement), "https://app.example/privacy.html");
        } else {
            if (viewId == R.id.btn_line) {
                // Unlike the other branches, this stores what startLogin returns rather than the
                // way object itself.
                currentLoginWay = LoginWay.getWay("Line").startLogin(this);
                NewUserTracker.init();
                return;
            }
            if (viewId == R.id.btn_fb) {
                currentLoginWay = LoginWay.getWay("Facebook");
                // Only the Facebook way is given a reference back to this activity.
                currentLoginWay.userHandler = this;
                currentLoginWay.startLogin(this);
                NewUserTracker.init();
                return;
            }
            if (viewId == R.id.btn_google) {
                currentLoginWay = LoginWay.getWay("Google");
                currentLoginWay.startLogin(this);
                NewUserTracker.init();
                return;
            }
            if (viewId == R.id.btn_wechat) {
                currentLoginWay = LoginWay.getWay("WeChat");
                currentLoginWay.startLogin(this);
                NewUserTracker.init();
                return;
            }
            if (viewId == R.id.btn_account) {
                currentLoginWay = LoginWay.getWay("Account");
                currentLoginWay.startLogin(this);
                NewUserTracker.init();
            }
        }
    }

    /**
     * EventBus 2 delivers events to onEventMainThread methods on the UI thread, so dialogs and
     * finish() can be called here directly.
     */
    public void onEventMainThread(EventData data) {
        int code = data.type;
        Object dataObj = data.data;
        // 2001: login started, 2002: login finished, 2028: line register
        if (2001 == code) {
            loginLoadingDialog = Alert.showLoadingDialog(this, getString(R.string.loginning), null);
        } else if (2002 == code) {
            if (data.extra instanceof ThirdPartLoginWay) {
                // A result of 1 counts as success and is handed to LoginHelper. Any other value
                // closes the loading dialog and shows the failure dialog.
                if (((Integer) dataObj).intValue() != 1) {
                    if (loginLoadingDialog != null) {
                        loginLoadingDialog.dismissAllowingStateLoss();
                        loginLoadingDialog = null;
                    }
                    LoginHelper.showLoginFailedDialog(this);
                } else {
                    LoginHelper.handleLoginExit(this, currentLoginWay);
                }
            } else {
                // A finished event without a ThirdPartLoginWay extra simply closes this screen.
                finish();
            }
        } else if (2028 == code && ((Integer) dataObj).intValue() == 1) {
            // A successful register event clears every tracked activity, then this one.
            ActivityManager.getInstance().finishAll();
            finish();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Measures again only when a stored dimension is still zero or negative; for example,
        // width 0 from a failed first read is retried here.
        if (Util.screenWidth > 0 && Util.screenHeight > 0) return;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Util.screenWidth = displayMetrics.widthPixels;
        Util.screenHeight = displayMetrics.heightPixels;
    }
}
