/*
 * Shared base for the app's screens: onCreate, onDestroy and onSaveInstanceState are final, so
 * every subclass runs the same setup and teardown and customizes it only through hooks such as
 * onInitContent, onPreDestroy, onSaveExtraState, filterCreateBundle and isBackBlocked. onCreate
 * registers the activity in ActivityManager's list, enables edge-to-edge, restores state through
 * InstanceStateManager, lets the subclass build its content, then wires the back button, insets
 * and an optional account warning dialog. onDestroy reverses the registration and releases the
 * disposables and result listeners kept in the BaseHelper. Window insets reaching the content view
 * are cached and fanned out to registered listeners, and the app font scale is applied in
 * getResources or attachBaseContext depending on API level.
 */
package com.obtalin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.picker.RecoveryTask;
import darkmode.DarkModeDetector;
import strings.StringHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.braderix.instancestate.InstanceStateManager;
import com.obtalin.AppApplication;
import com.obtalin.AppCacheDir;
import com.obtalin.AppData;
import com.obtalin.AppFontManager;
import com.obtalin.BaseHelper;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.event.EventData;
import com.obtalin.family.utils.LifeCycleListener;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserConfig;
import com.obtalin.model.UserInfo;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.OnActivityResultListener;
import com.obtalin.util.PermissionUtils;
import com.obtalin.util.TimeLogger;
import com.obtalin.util.UiUtils;
import com.utils.LogUtils;
import com.utils.WebUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity acts as its own insets listener for the content view (registered at the end of
 * onCreate) and relays insets to insetsListeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements LifeCycleListener,OnApplyWindowInsetsListener {
    public static final int NONE = 0;
    /**
     * Set at the very start of onDestroy, before onPreDestroy runs, so isActive already reports
     * false inside the subclass teardown hook.
     */
    public boolean destroyed=false;

    public final String tag = getClass().getSimpleName();
    /**
     * Created in onCreate; addDisposable, addActivityResultListener, onActivityResult and
     * onDestroy dereference it, so they rely on onCreate having run first.
     */
    public BaseHelper helper;
    /**
     * Created lazily by addInsetsListener; a copy-on-write list lets onApplyWindowInsets iterate
     * while a listener registers itself during dispatch.
     */
    public CopyOnWriteArrayList<OnApplyWindowInsetsListener> insetsListeners;
    /**
     * Copy of the most recent insets, kept so that a listener added after insets have arrived can
     * be served immediately in addInsetsListener.
     */
    public WindowInsetsCompat insetsCompat;

    public void onSaveExtraState(Bundle bundle){}

    /**
     * Returning true swallows both the hardware back key in onKeyDown and clicks on the
     * action_back view wired in onCreate.
     */
    public boolean isBackBlocked(){
        return false;
    }

    @Override
    public final boolean isActive() {
        // True from construction until onDestroy begins, because destroyed only changes there.
        return !destroyed;
    }

    /**
     * 获取当前activity所在的根布局
     */
    /** Runs posted work on the main thread. */
    public final Handler getHandler(){
        // Returns mainHandler, which is initialized together with the instance, so callers get the
        // same main-looper handler every time.
        return mainHandler;
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the first child of the framework content frame, which is the root of the layout
     * passed to setContentView; getChildAt yields null when no content has been set yet.
     */
    public final View getContentRootView(){
        return ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
    }

    public final RequestManager getGlideRequestManager(){
        return Glide.with(this);
    }

    public final void openRechargePage() {
        UserConfig config = AppData.instance.userConfig;
        // The configured rechargeUrl wins when non-empty, otherwise the built-in purchase URI is
        // used.
        String url = TextUtils.isEmpty(config.rechargeUrl)?"vendor://vendor.example/purchase":config.rechargeUrl;
        if(TextUtils.isEmpty(url)){
            url = "vendor://vendor.example/purchase";
        }
        Uri uri=Uri.parse(url);
        // WebUtils gets the first chance to open the URI; only when it returns false is the
        // address opened as an in-app web page titled with wallet_recharge.
        if(!WebUtils.openUri(uri,this)) {
            IntentHelper.openWebPage(getString(R.string.wallet_recharge), url);
        }
    }

    /**
     * Returns null when the id is absent; the unchecked cast means T must match the real view
     * type, otherwise the ClassCastException surfaces where the caller assigns the result.
     */
    public final <T extends View> T findViewOnClick(@IdRes int resId, View.OnClickListener listener){
        View view = this.findViewById(resId);
        if(null!=view){
            view.setOnClickListener(listener);
        }
        return (T)view;
    }

    public void onInitContent(Bundle savedInstanceState){}

    public void onPreDestroy(){}

    /**
     * The composite is created on demand and is cleared and set to null in onDestroy, which ties
     * every subscription added here to the activity's lifetime.
     */
    public final void addDisposable(Disposable disposable){
        if(null==helper.compositeDisposable){
            helper.compositeDisposable=new CompositeDisposable();
        }
        helper.compositeDisposable.add(disposable);
    }

    /**
     * A listener already in the list is not added again; if insets have already arrived, the new
     * listener is called at once with the cached copy against the content view instead of waiting
     * for the next inset pass.
     */
    public final void addInsetsListener(OnApplyWindowInsetsListener insetsListener){
        if(null==insetsListeners){
            insetsListeners=new CopyOnWriteArrayList<>();
            insetsListeners.add(insetsListener);
        }
        else if(!insetsListeners.contains(insetsListener)){
            insetsListeners.add(insetsListener);
        }
        if(insetsCompat!=null) {
            LogUtils.info(tag, "onApplyWindowInsets B navigationInsets:" + insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()));
            insetsListener.onApplyWindowInsets(findViewById(android.R.id.content), insetsCompat);
        }
    }

    /**
     * Listeners receive results through helper.dispatchActivityResult in onActivityResult and are
     * cleared in onDestroy; adding the same listener twice has no effect.
     */
    public final void addActivityResultListener(OnActivityResultListener listener){
        if(null==helper.activityResultListeners){
            helper.activityResultListeners=new CopyOnWriteArrayList<>();
        }
        if(!helper.activityResultListeners.contains(listener)){
            helper.activityResultListeners.add(listener);
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(tag,"onCreate");
        TimeLogger timeLogger = new TimeLogger();
        timeLogger.name = StringHelper.concat("TimeLogger_", this.tag+",onCreate");
        timeLogger.startTime = System.currentTimeMillis();
        // The application is initialized before any other setup so that helpers used below and in
        // subclasses can rely on it.
        AppApplication.initApp(this.getApplication());
        ActivityManager.getInstance();
        LogUtils.debug("ActivityManager", "pushActivity,%s", getClass().getSimpleName());
        ActivityManager.activities.add(this);
        // Edge-to-edge is enabled before super.onCreate and before the subclass sets its content.
        this.setupEdgeToEdge();
        helper = new BaseHelper();
        // InstanceStateManager may replace the saved bundle; filterCreateBundle can further change
        // what the framework sees, while onInitContent receives the restored bundle without that
        // filter.
        Bundle filteredState = InstanceStateManager.getInstance().restoreState(this, savedInstanceState);
        super.onCreate(this.filterCreateBundle(filteredState));
        this.onInitContent(filteredState);
        // The back view only exists once onInitContent has inflated the layout; when it is
        // missing, no handler is attached.
        View backView = this.findViewById(R.id.action_back);
        if(backView!=null){
            backView.setOnClickListener(v->{
                if(!isBackBlocked()) {
                    BaseActivity.this.finish();
                }
            });
        }
        // Inset adjustments run after onInitContent so that the action bar and root view can be
        // found.
        applyActionBarInset();
        applyStatusBarInset();
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if(null!=userInfo) {
            // On each creation, account state 2 shows a non-cancelable warning with report_hint,
            // handled by AlertDismissClickListener, and state 3 shows a logout prompt handled by
            // ExitConfirmClickListener; any other state shows nothing.
            if(userInfo.accountState==2) {
                com.obtalin.dialog.AlertDialog alertDialog = com.obtalin.dialog.AlertDialog.newInstance(this.getString(R.string.warning), this.getString(R.string.report_hint), this.getString(R.string.ok),this.getString(R.string.cancel),true);
                alertDialog.setCancelable(false);
                alertDialog.setButtonClickListener(new AlertDismissClickListener(alertDialog,userInfo));
                alertDialog.show(this.getSupportFragmentManager(),null);
            }else if(userInfo.accountState==3){
                com.obtalin.dialog.AlertDialog alertDialog = com.obtalin.dialog.AlertDialog.newInstance(this.getString(R.string.warning), this.getString(R.string.server_error_205048), this.getString(R.string.logout),this.getString(R.string.cancel),true);
                alertDialog.setCancelable(false);
                alertDialog.setButtonClickListener(new ExitConfirmClickListener(this,alertDialog));
                alertDialog.show(this.getSupportFragmentManager(),null);
            }
        }
        // Registered last, after the content exists; from here on insets pass through
        // onApplyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(android.R.id.content), this);
        timeLogger.logElapsed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 129 refreshes the user info; every result,
        // including this one, is then forwarded to the registered listeners.
        if (129 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                UserInfoManager.getInstance().refreshUserInfo();
            }
        }
        helper.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        LogUtils.debug(tag,"onDestroy");
        // The order is: mark inactive, run the subclass hook while its state still exists, leave
        // the activity list, then release the helper's resources.
        destroyed=true;
        this.onPreDestroy();
        ActivityManager.getInstance();
        LogUtils.debug("ActivityManager", "popActivity,%s", getClass().getSimpleName());
        ActivityManager.activities.remove(this);
        if(null!=helper.compositeDisposable){
            // Clearing is guarded, so a failing disposable cannot stop the rest of the teardown or
            // super.onDestroy.
            try {
                helper.compositeDisposable.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.compositeDisposable=null;
        }
        if(null!=helper.activityResultListeners){
            helper.activityResultListeners.clear();
        }
        super.onDestroy();

        InstanceStateManager manager = InstanceStateManager.getInstance();
        if(manager.enabled){
            // Only when the manager is enabled, the activity's key mapping is dropped and the
            // state saved under that key is deleted, so nothing is left behind for a destroyed
            // instance.
            String key = (String) manager.activityUuids.remove(this);
            if(null!=key){
                manager.removeSavedState(key);
            }
        }

        LogUtils.flush();
    }

    @Override
    public void onPause() {
        LogUtils.debug(tag,"onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.debug(tag,"onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtils.debug(tag,"onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.debug(tag,"onStop");
        super.onStop();
    }

    public void releaseAppResources() {
        // Delegates the whole logout and restart to the application class.
        AppApplication.logoutAndRestart();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the layout's action_title view rather than the framework title, and
        // nothing happens when the layout has no such view; setTitle(int) resolves the text and
        // routes through here.
        TextView titleTextView = findViewById(R.id.action_title);
        if(null!=titleTextView){
            titleTextView.setText(title);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    public void applyStatusBarInset(){
        View view = this.getContentRootView();
        if(null!=view) {
            // Overridable; it runs only when a content root exists.
            UiUtils.fitStatusBar(view);
        }
    }

    public void applyActionBarInset(){
        View heads=findViewById(R.id.action_bar);
        if(null!=heads){
            // Overridable; layouts without an action_bar view are left untouched.
            UiUtils.fitActionBar(heads);
        }
    }

    /**
     * 在onCreate的时候调用 可以设置是否开启{@link androidx.activity.EdgeToEdge}模式
     */
    public void setupEdgeToEdge(){
        // Night mode comes from the uiMode bits of the configuration; the status bar uses an
        // automatic transparent style with a DarkModeDetector, and the navigation bar uses a dark
        // or light transparent style to match.
        boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        EdgeToEdge.enable(this,
                SystemBarStyle.auto(Color.TRANSPARENT,Color.TRANSPARENT ,new DarkModeDetector(1)),
                isNightMode?SystemBarStyle.dark(Color.TRANSPARENT):SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
                );
        }

    public final void requestStoragePermission(){
        // Only below API 29 is the permission requested, using request code 3, which
        // onRequestPermissionsResult handles; when a rationale should be shown, a dialog explains
        // it first and its OK button issues the same request.
        if(Build.VERSION.SDK_INT < 29) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);

            } else {
                    new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.permission_storage)).setPositiveButton(R.string.ok, (dialog, which) -> {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(BaseActivity.this, permissions, 3);
                    }).show();
            }
        }else{
            // API 29 and higher only log that no request is made.
            LogUtils.info(tag, "Permission WRITE_EXTERNAL_STORAGE is not needed for sdk higher than 29");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // >= 23 动态权限申请回调
        switch (requestCode) {
            // Only request code 3 reaches this block; a grant posts event 1055 and, below API 29,
            // may start a RecoveryTask on a new thread so the main thread is not blocked.
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    EventBus.getDefault().post(new EventData(1055,null));
                    LogUtils.debug(tag,"B_PERMISSION_SUCCESS");
                    // one-time recovery, skipped once "has_recovery" is set
                    if(Build.VERSION.SDK_INT < 29 && !Configure.getInstance().preferences.getBoolean("has_recovery", false)) {
                        LogUtils.info("BackupManager", "recovery");
                        new Thread(new RecoveryTask(this, 3)).start();
                    }
                }
            }
        }

        // Regardless of request code, a granted storage read or write permission initializes
        // AppCacheDir; permissions and grantResults are parallel arrays indexed together.
        for(int i=0;i<grantResults.length;i++){
            if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                String permission=permissions[i];
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
                    AppCacheDir.init(this);
                }
            }
        }
        // PermissionUtils always receives the result last, after the handling above.
        PermissionUtils.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // The framework state is written first, then the subclass extras, so InstanceStateManager
        // saves a bundle that already holds both.
        super.onSaveInstanceState(outState);
        this.onSaveExtraState(outState);
        InstanceStateManager.getInstance().saveState(this, outState);
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        int flags = this.getWindow().getAttributes().flags;
    }

    // on API 24 and below the app font scale is applied to the resources directly
    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        if (Build.VERSION.SDK_INT <= 24) {
            AppFontManager manager = AppFontManager.getInstance();
            if(null!=manager) {
                Configuration config = resources.getConfiguration();
                // The first font scale seen is stored once, and the target is always derived from
                // it; because config is updated in place, deriving from the current value would
                // compound the factor on every call.
                if (manager.originalFontScale <= 0) {
                    manager.originalFontScale = config.fontScale;
                }
                float originalDensity = manager.originalFontScale;
                // For example, an original scale of 1.0 with factor 1.15 gives 1.15, and the
                // configuration is only updated when it differs, so later calls change nothing.
                float wantScale = manager.fontScaleFactor*originalDensity;
                if (config.fontScale != wantScale) {
                    config.fontScale = wantScale;
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            }
        }
        return resources;
    }

    // above API 24 the app font scale is applied through a configuration context
    @Override
    public final void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the application is initialized here too.
        if(newBase.getApplicationContext() instanceof Application) {
            AppApplication.initApp((Application) newBase.getApplicationContext());
        }

        if (Build.VERSION.SDK_INT > 24) {
            AppFontManager manager = AppFontManager.getInstance();
            if(null!=manager) {
                Configuration config = newBase.getResources().getConfiguration();
                if (manager.originalFontScale <= 0) {
                    manager.originalFontScale = config.fontScale;
                }
                float originalDensity = manager.originalFontScale;
                float wantScale = manager.fontScaleFactor*originalDensity;
                // When the scale already matches, the unchanged base context is attached by the
                // final call below.
                if (config.fontScale != wantScale) {
                    config.fontScale = wantScale;
                    super.attachBaseContext(newBase.createConfigurationContext(config));
                    return;
                }
            }
        }
        super.attachBaseContext(newBase);
    }

    public final void hideKeyboard(EditText editText){
        // The application-level context provides the input method service; a null editText or a
        // missing service makes this a no-op.
        InputMethodManager imm=(InputMethodManager)AppApplication.getAvalibleContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText!=null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理点击返回键功能
        if (keyCode == KeyEvent.KEYCODE_BACK
                && this.isBackBlocked()) {
            // Returning true consumes the back key, so the framework does not finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Bundle filterCreateBundle(Bundle savedInstanceState) {
        // By default the framework receives the restored bundle unchanged; subclasses can strip or
        // replace entries.
        return savedInstanceState;
    }

    @Override
    @NonNull
    public final WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        LogUtils.info(tag, "onApplyWindowInsets A navigationInsets:" + navigationInsets);
        // A copy is cached for later listeners, while the current listeners receive the original
        // insets, which are returned unconsumed so that child views still get them.
        insetsCompat=new WindowInsetsCompat(insets);
        if(null!=insetsListeners){
            for(OnApplyWindowInsetsListener insetsListener:insetsListeners){
                insetsListener.onApplyWindowInsets(v,insets);
            }
        }
        return insets;
    }
}
