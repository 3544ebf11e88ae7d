/*
 * Launch screen: records the screen size, then runs one-time jobs gated by preference flags, such
 * as the home-screen shortcut and clearing the WebView cache. Next it starts a file migration
 * thread or calls enterHome. enterHome chooses between several paths: log in with an account
 * passed in the intent, post an exit task, close at once when other activities are open, or post
 * StartTask after the splash delay. StartTask restores the saved login and opens either the main
 * screen or the login screen, plus the guide on first install. All delayed work goes through one
 * handler, and onPreDestroy removes a pending StartTask.
 */
package com.obtalin.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtalin.AppApplication;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.im.utils.IMFriendsManager;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.AnimationFileManager;
import com.obtalin.manager.LoginManger;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserConfig;
import com.obtalin.model.gson.AccountInfo;
import com.obtalin.util.Util;
import com.utils.FileUtils;
import com.utils.LogUtils;
import com.utils.WebUtils;

import java.io.File;
import java.util.AbstractCollection;

public class SplashActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;
    /**
     * 2000 ms. The account-login path waits half of this, 1000 ms.
     */
    public final long splashDelay = 2000;//停留的时间
    public final Handler handler = new Handler();
    /**
     * A single instance, so onPreDestroy can remove exactly the callback that enterHome posted.
     */
    public final StartTask startTask = new StartTask();
    /**
     * The number of open activities counted in enterHome. StartTask treats 1, meaning only this
     * splash, as the case that needs the main screen started.
     */
    public int loginState;
    public View upgradeLayout;
    /**
     * True when the launching intent is ACTION_VIEW. StartTask then forwards it to
     * handleViewIntent.
     */
    public boolean fromViewIntent = false;
    public TextView progressText;

    /**
     * Posts a progress update to the main thread.
     */
    public static void postProgress(SplashActivity activity, int progress) {
        activity.handler.post(new ProgressTextRunnable(activity, progress));
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ssplash);
        upgradeLayout = findViewById(R.id.data_upgrade_layout);
        progressText = (TextView)upgradeLayout.findViewById(R.id.tv_progress);
        ((TextView)upgradeLayout.findViewById(R.id.title)).setText(R.string.data_upgrade_ing);
        LogUtils.debug("SplashActivity", "Sp onActivityCreate:");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is stored in static Util fields. onWindowFocusChanged measures again only if
        // these are still zero.
        Util.screenWidth = metrics.widthPixels;
        Util.screenHeight = metrics.heightPixels;
        // The install-shortcut broadcast is sent once, and the flag is then set to false. The
        // "duplicate" extra set to false asks the launcher not to add a second icon.
        if (Configure.getInstance().preferences.getBoolean("NCOFING_CREATE_SHORTCUT", true)){
            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutintent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
            shortcutintent.putExtra("duplicate", false);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName comp = new ComponentName(this, this.getClass().getName());
            intent.setComponent(comp);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", intent);
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            sendBroadcast(shortcutintent);
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "NCOFING_CREATE_SHORTCUT", false);
        }

        // Clears the WebView Chromium preferences and the GPUCache directory. Any exception is
        // only printed, and the flag is cleared anyway, so this runs at most once.
        if (Configure.getInstance().preferences.getBoolean("CONFIG_CLEAR_WEB_GPU_CACHE", true)) {
            try {
                Context context = AppApplication.getAvalibleContext();
                SharedPreferences chromiumPreferences = context.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE);
                File webviewCache = context.getDir("webview", Context.MODE_PRIVATE);
                chromiumPreferences.edit().clear().apply();
                FileUtils.delete(new File(webviewCache, "GPUCache"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "CONFIG_CLEAR_WEB_GPU_CACHE", false);
        }

        // While the legacy cache flag is still at its default of true, the legacy migration thread
        // runs. Once it is false, a scoped-storage migration runs if needed; otherwise the app
        // continues straight to enterHome.
        if (!Configure.getInstance().preferences.getBoolean("CONFIG_CACHE_DIR_UPGRADE", true)) {
            if (needsScopedStorageUpgrade()) {
                upgradeLayout.setVisibility(View.VISIBLE);
                new DataMigrateThread(this).start();
            } else {
                enterHome();
            }
        } else {
            new LegacyFileMigrateThread(this).start();
        }
    }

    @Override
    public final void applyStatusBarInset() {

    }

    @Override
    public final void onPreDestroy() {
        // Drops a StartTask still waiting on the handler, so it cannot start screens or call
        // finish after this activity is destroyed.
        handler.removeCallbacks(startTask);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleViewIntent(intent);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measures only when a dimension is still unknown, for example when either value was 0 in
        // onInitContent.
        if (Util.screenWidth > 0 && Util.screenHeight > 0) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Util.screenWidth = metrics.widthPixels;
        Util.screenHeight = metrics.heightPixels;
    }

    public final void handleViewIntent(Intent intent) {
        // Only ACTION_VIEW intents pass their data URI to WebUtils. The debug line logs every
        // call.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            WebUtils.handleUri(intent.getData(), this);
        }
        LogUtils.debug("SplashActivity", "startActivityFromWeb");
    }

    /**
     * 恢复登陆状态
     */
    public final boolean restoreLogin() {
        // Restores only when the stored uid is positive and the token is non-empty. It then fills
        // the global token info, applies that user's config and starts loading the login state,
        // user info, friends and animation files. It returns false when there is no saved session.
        int uid = Configure.getInstance().getUid();
        String token = Configure.getInstance().getToken();
        if (uid > 0 & !TextUtils.isEmpty(token)) {
            AppData.instance.tokenInfo.uid = uid;
            AppData.instance.tokenInfo.token = token;
            UserConfig config = Configure.getInstance().getUserConfig(uid);
            AppData.instance.configManager.update(config);
            LoginManger.getInstance().onLogin(uid);
            UserInfoManager.getInstance().loadUserInfo(uid);
            IMFriendsManager.getInstance().loadFriends();
            AnimationFileManager.getInstance().loadFiles();
            return true;
        }
        return false;
    }

    public final class StartTask implements Runnable {

        @Override
        public final void run() {
            // A restored session with only the splash open starts the main screen. In either
            // logged-in case a view intent is forwarded, then the splash finishes. Without a
            // session the intent is always passed on, since handleViewIntent ignores non-VIEW
            // actions, and the login screen opens.
            if (restoreLogin()) {
                LogUtils.debug("SplashActivity", "isLogined : %d", loginState);
                if (loginState == 1) {
                    ActivityManager.getInstance().startMainActivity();
                    if (fromViewIntent) {
                        handleViewIntent(getIntent());
                    }
                    finish();
                } else {
                    if (fromViewIntent) {
                        handleViewIntent(getIntent());
                    }
                    finish();
                }
            } else {
                handleViewIntent(getIntent());
                ActivityManager.startActivity(UserHandlerActivity.class);
                finish();
            }
            // On the first run the guide pages open over the next screen.
            if (Configure.getInstance().installFlag) {
                ActivityManager.startActivity(GuideActivity.class);
            }
        }

    }

    /**
     * All four checks must hold: API 29 or newer, legacy external storage still active, write
     * permission granted, and the scoped-storage flag still at its default of true.
     */
    public final boolean needsScopedStorageUpgrade() {
        // Scoped storage was introduced in Android 10 / API 29
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && Environment.isExternalStorageLegacy()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && Configure.getInstance().preferences.getBoolean("CONFIG_SCOPED_STORAGE_UPGRADE", true);
    }

    public final void enterHome() {
        // Hides the migration progress, which may have been shown during an upgrade.
        upgradeLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            fromViewIntent = true;
        } else {
            fromViewIntent = false;
        }
        AccountInfo accountInfo = intent.getParcelableExtra("account");
        long delay = splashDelay;
        // An account passed in the intent takes precedence: SplashLoginRunnable runs after 1000
        // ms, and no session is restored here.
        if (accountInfo != null) {
            handler.postDelayed(new SplashLoginRunnable(0, this, accountInfo), delay / 2);

        } else {
            // restoreLogin runs first, and fills the session state, even when "backToAccount" is
            // absent. The exit task is posted only when both are true.
            if (restoreLogin() && intent.getBooleanExtra("backToAccount", false)) {
                LogUtils.debug("SplashActivity", "startMainActivity:");
                handler.postDelayed(new ActivityExitRunnable(), delay);
            }
            else {
                ActivityManager.getInstance();
                AbstractCollection activities = ActivityManager.activities;
                // For example, the splash plus an already open main screen gives 2, so the splash
                // closes at once without waiting.
                loginState = activities != null ? activities.size() : 0;
                if (loginState > 1) {
                    // other activities are already open: handle the view intent and close the splash
                    if (fromViewIntent) {
                        handleViewIntent(getIntent());
                    }
                    finish();
                } else {
                    // Only the splash is open, so StartTask runs after the full 2000 ms.
                    handler.postDelayed(startTask, delay);
                    Configure.getInstance();
                }
            }
        }
    }
}
