/*
 * Builds the settings screen: every row is routed to this activity's onClick, which opens the
 * matching screen or shows a confirm, tip or loading dialog for clear-cache, battery, backup and
 * recover. At start it also fills in the last backup time, shows a one-time marker on the
 * font-size row and starts a thread to work out the cache size. The loading dialog opened for
 * recovery is kept in a field so that dismissLoadingDialog can close it later from outside the
 * click handler. A hidden gesture on the title bar opens the debug screen.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.picker.RecoveryTask;

import com.obtalin.AppApplication;
import com.obtalin.AppCacheDir;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.ActivityManager;
import com.obtalin.singer.StatusSettingActivity;
import com.obtalin.util.Alert;
import com.obtalin.util.BackupManager;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.MutilClickCountTracker;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    
   
    /**
     * Holds the time of the first title-bar tap in the current window (0 when no window is open)
     * and the number of taps so far.
     */
    public final MutilClickCountTracker clickCounter = new MutilClickCountTracker();
    /**
     * Kept so that dismissLoadingDialog can close the recovery dialog after the recovery thread is
     * done; null when no such dialog is showing.
     */
    public AlertLoadingDialog loadingDialog = null;
    /**
     * Holds the last confirm dialog opened for clearing the cache or for backup.
     */
    public AlertDialog alertDialog = null;
    /**
     * The marker on the font-size row; it is only made visible while the stored "font_size_dot"
     * flag is still true.
     */
    public View fontSizeDot;

    @Override
    public final void releaseAppResources() {
        AppApplication.getInstance();
    }
	
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        // The layout has to be set first, because every findViewById below looks inside it.
        setContentView(R.layout.activity_setting);
        ((TextView)findViewById(R.id.action_title)).setText(R.string.setting);
        findViewById(R.id.setting_about_us).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_secret).setOnClickListener(this);
        findViewById(R.id.setting_flow).setOnClickListener(this);
        findViewById(R.id.setting_dark_mode).setOnClickListener(this);
        findViewById(R.id.setting_font_size).setOnClickListener(this);
        findViewById(R.id.setting_backup).setOnClickListener(this);
        findViewById(R.id.setting_recover).setOnClickListener(this);
        findViewById(R.id.setting_keep_alive).setOnClickListener(this);
        // From Android 10 (API 29, Q) on, the backup and recover rows and their dividers are
        // removed. Their click listeners stay attached but can no longer be tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            findViewById(R.id.setting_backup).setVisibility(View.GONE);
            findViewById(R.id.setting_backup_line).setVisibility(View.GONE);
            findViewById(R.id.setting_recover).setVisibility(View.GONE);
            findViewById(R.id.setting_recover_line).setVisibility(View.GONE);
        }
        findViewById(R.id.setting_battery).setOnClickListener(this);
        showBackupTime();
        findViewById(R.id.setting_notification).setOnClickListener(this);
        findViewById(R.id.setting_video_cache).setOnClickListener(this);
        findViewById(R.id.setting_other).setOnClickListener(this);
        findViewById(R.id.action_bar).setOnClickListener(this);
        findViewById(R.id.setting_my_account).setOnClickListener(this);

        findViewById(R.id.setting_teaching).setOnClickListener(this);
        findViewById(R.id.setting_person_status).setOnClickListener(this);
        findViewById(R.id.setting_black_list).setOnClickListener(this);
        findViewById(R.id.setting_wallet).setOnClickListener(this);
        findViewById(R.id.setting_sound).setOnClickListener(this);
        fontSizeDot = findViewById(R.id.font_size_dot);
        // The flag defaults to true, so the marker shows until the row has been tapped once.
        if(Configure.getInstance().getBoolean("font_size_dot", true)) {
            fontSizeDot.setVisibility(View.VISIBLE);
        }

        // The cache size is worked out off the main thread; the runnable gets this activity so it
        // can report back to it.
        new Thread(new CacheSizeRunnable(this)).start();
    }

    @Override
    public void onClick(View v) {
        int viewId=v.getId();
        if(viewId== R.id.setting_dark_mode){
            startActivity(new Intent(this,DarkModeSettingActivity.class));
        }else if(viewId== R.id.setting_battery){
            Alert.Builder builder = new Alert.Builder(this);
            builder.setMessage(R.string.tip_help_battery_optimization);
            builder.setConfirmText(R.string.go_to_battery_optimization);
            builder.confirmListener = new BatteryOptimizationClickListener(this);
            builder.show();
        }else if(viewId==R.id.setting_keep_alive){
            ActivityManager.startActivity(KeepAliveSettingActivity.class);
        }else if ( viewId==R.id.setting_teaching ){
            String teachingUrl="https://help.example/app/faq/";
            IntentHelper.openWebPage(getString(R.string.teaching),teachingUrl);
        }else if(viewId==R.id.setting_clear_cache){
            alertDialog = Alert.showConfirmDialog(R.string.title_tip,R.string.sure_clear_cache,R.string.ok,new ClearCacheConfirmListener(this),new SettingDismissDialogListener(this));
        }else if ( viewId==R.id.setting_feedback ){
            startActivity(new Intent(this,FeedBackActivity.class));
        }else if(viewId==R.id.setting_secret){
            ActivityManager.startActivity(SecretActivity.class);
        }else if( viewId== R.id.setting_about_us){
            ActivityManager.startActivity(AboutActivity.class);
        }else if ( viewId==R.id.action_bar){
            // Tapping the title bar five times in quick succession opens the debug screen
            if(clickCounter.firstClickTime == 0L){
                clickCounter.firstClickTime = System.currentTimeMillis();
            }else if(System.currentTimeMillis() - clickCounter.firstClickTime > 3000L){
                clickCounter.firstClickTime = 0L;
                clickCounter.count = 0;
            }
            LogUtils.debug("LongClickCountTracker", "count:%d | %d", clickCounter.count, 5);
            if( ++clickCounter.count >= 5 ){
                startActivity( new Intent (this,DebugActivity.class));
            }
        }else if( viewId== R.id.setting_flow)
            ActivityManager.startActivity(FlowSetting.class);
        else if(viewId==R.id.setting_font_size){
            // Hiding the marker and storing false keeps it hidden on later visits; the screen
            // opens whether or not the marker was showing.
            if(fontSizeDot.isShown()) {
                fontSizeDot.setVisibility(View.GONE);
                Configure.getInstance().putBoolean("font_size_dot", false);
            }
            ActivityManager.startActivity(FontSizeSettingsActivity.class);
        }else if( viewId==R.id.setting_notification)
            ActivityManager.startActivity(MessageSetting.class);
        else if( viewId==R.id.setting_video_cache)
            ActivityManager.startActivity(CacheSetting.class);
        else if(viewId==R.id.setting_other)
            ActivityManager.startActivity(OtherSetting.class);
        else if(viewId==R.id.setting_my_account){
            ActivityManager.startActivity(MyAccount.class);
        } else if(viewId==R.id.setting_black_list){
            ActivityManager.startActivity(BlackListActivity.class);
        }else if(viewId==R.id.setting_wallet){
            ActivityManager.startActivity(WalletSettingActivity.class);
        }else if(viewId==R.id.setting_sound){
            ActivityManager.startActivity(SoundSettingActivity.class);
        }else if(viewId==R.id.setting_backup){
            alertDialog = Alert.showConfirmDialog(R.string.backup_title,R.string.backup_content,R.string.ok,new BackupClickListener(this),new SettingDismissDialogListener(this));
        }else if(viewId==R.id.setting_recover){
            String path = BackupManager.getBackupPath();
            // An empty or null backup path shows a tip and starts nothing. Otherwise the loading
            // dialog is opened before the recovery thread starts, so the dialog is in place for
            // that work to close it.
            if(TextUtils.isEmpty(path)){
                TipHelper.showTip(R.string.backup_not_found,0);
            }else{
                loadingDialog = Alert.showLoadingDialog(this, getString(R.string.recover),new SettingRefreshClickListener(this));
                new Thread(new RecoveryTask(this, 3)).start();
            }
        }else if(viewId==R.id.setting_person_status){
            ActivityManager.startActivity(StatusSettingActivity.class);
        }
    }

    /**
     * Fills the backup-time label only when ".backup/backup.db" under the cache base path exists
     * and is not empty. Otherwise the label keeps whatever the layout gives it. The file's
     * last-modified time is formatted in the device's default time zone, for example "2020-01-31
     * 18:05:09", and then put into the backup_time string.
     */
    public final void showBackupTime(){
        String filename = AppCacheDir.getDirPath(AppCacheDir.basePath, ".backup");
        filename +=  "backup.db";
        File backup = new File(filename);
        if(!backup.exists() || backup.length() <= 0){
            backup = null;
        }
        if(backup != null && backup.exists() && backup.length()>0){
            Calendar calendar = Calendar.getInstance();
            long lastModify = backup.lastModified();
            DateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            calendar.setTimeInMillis(lastModify);
            Date date = calendar.getTime();
            String time = df.format(date);
            String backupTime = getString(R.string.backup_time,time);
            TextView textView = (TextView)findViewById(R.id.tv_backup_time);
            textView.setText(backupTime);
        }
    }

    /**
     * Static so that code holding the activity can close its recovery dialog. Setting the field
     * back to null makes a second call do nothing. The state-loss-tolerant dismiss lets the dialog
     * be closed even after the activity's state has been saved.
     */
    public static void dismissLoadingDialog(SettingActivity activity) {
        if(activity.loadingDialog!=null){
            activity.loadingDialog.dismissAllowingStateLoss();
            activity.loadingDialog=null;
        }
    }

}
