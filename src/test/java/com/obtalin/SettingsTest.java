/*
 * Robolectric tests that drive each settings screen by pressing its views and check the outcome in
 * Configure preferences, the server's store, the latest toast or the next started intent. Before
 * each test, setUp starts the server through AppDriver, resets app state and logs in uid 10001
 * with a token that server issued, so screens that call the server are accepted. Work that ends on
 * the main looper is run with idle(), or with AppDriver.idleUntil when it waits on background
 * tasks. Dialog confirmations go through clickDialog, which expects the newest fragment to be the
 * dialog.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braderix.login.LoginWay;
import com.database.DbHelper;
import com.obtalin.activity.AboutActivity;
import com.obtalin.activity.CacheSetting;
import com.obtalin.activity.CrashActivity;
import com.obtalin.activity.DarkModeSettingActivity;
import com.obtalin.activity.DebugActivity;
import com.obtalin.activity.FeedBackActivity;
import com.obtalin.activity.FlowSetting;
import com.obtalin.activity.FontSizeSettingsActivity;
import com.obtalin.activity.GuideActivity;
import com.obtalin.activity.KeepAliveSettingActivity;
import com.obtalin.activity.MessageSetting;
import com.obtalin.activity.OtherSetting;
import com.obtalin.activity.RcFragmentActivity;
import com.obtalin.activity.SecretActivity;
import com.obtalin.activity.SettingActivity;
import com.obtalin.activity.SoundSettingActivity;
import com.obtalin.activity.WalletSettingActivity;
import com.obtalin.component.FontSliderBar;
import com.obtalin.controller.LoginController;
import com.obtalin.fragments.MicSelectorFragment;
import com.obtalin.im.IMProtoControler;
import com.obtalin.manager.ActivityManager;
import com.obtalin.model.Gateway;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set anew in each setUp; tests read server.store to see what the app sent, or to get sample
     * data.
     */
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        // The token comes from the server's own store, so authenticated requests succeed;
        // refusedNoticeSwitchKeepsTheStoredState overwrites it afterwards to get a rejection.
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    /**
     * Starts the screen from an explicit intent through AppDriver; the cast throws
     * ClassCastException if AppDriver.start returns an activity of another class.
     */
    static <T extends Activity> T open(Class<T> cls) throws Exception {
        return cls.cast(AppDriver.start(new Intent(AppDriver.app(), cls)));
    }

    static Configure config() {
        return Configure.getInstance();
    }

    /**
     * Gives the text of the newest toast, so each check sees what the most recent step showed.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock forward; delayed tasks
     * need idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog the screen showed last. */
    static void clickDialog(FragmentActivity activity, int which) {
        // Idling first lets a dialog fragment whose show is still pending be added before the
        // fragment list is read.
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the newest fragment as the dialog; if a non-dialog fragment were last, the cast
        // would throw.
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(which).performClick();
        // Runs what the button's handler posted, such as finishing the screen or saving, before
        // the caller checks it.
        idle();
    }

    static void write(File file) throws Exception {
        // The media file lies in a subfolder that may not exist yet, so its parent folders are
        // created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4096 zero bytes make each file non-empty, so the cache size shown is not zero.
            out.write(new byte[4096]);
        }
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolders() throws Exception {
        File cached = new File(AppCacheDir.getDefaultDir(), "page.json");
        // The second file sits in the ".media" folder under the cache dir, so the test checks that
        // clearing reaches that folder as well as the default one.
        File media = new File(AppCacheDir.getDir(AppCacheDir.inCacheDir, ".media"), "cover.jpg");
        write(cached);
        write(media);
        SettingActivity activity = open(SettingActivity.class);
        TextView size = activity.findViewById(R.id.tv_cache_size);
        // The size is computed off the main thread; text ending in MB shows it has arrived before
        // clearing starts.
        assertTrue(AppDriver.idleUntil(() -> size.getText().toString().endsWith("MB"), 5000));

        activity.findViewById(R.id.setting_clear_cache).performClick();
        clickDialog(activity, DialogInterface.BUTTON_POSITIVE);
        // The size label is hidden once clearing is done; the 10 s allowance covers the delete
        // task.
        assertTrue(AppDriver.idleUntil(() -> size.getVisibility() == View.GONE, 10000));
        assertEquals(0, AppCacheDir.getDefaultDir().list().length);
        assertFalse(media.exists());
        assertEquals(activity.getString(R.string.cache_clean_over), toast());
        // A null loadingDialog shows the screen let go of its progress dialog after the task
        // ended.
        assertNull(activity.loadingDialog);
    }

    @Test
    public void debugScreenOpensAfterFiveTapsOnTheTitleOnly() throws Exception {
        SettingActivity activity = open(SettingActivity.class);
        View title = activity.findViewById(R.id.action_bar);
        // Four taps on the title open nothing; the fifth, checked below, starts DebugActivity.
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        title.performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsSpreadOverMoreThanThreeSecondsStartCountingAgain() throws Exception {
        SettingActivity activity = open(SettingActivity.class);
        View title = activity.findViewById(R.id.action_bar);
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        // Moving the first tap 3500 ms into the past puts the fifth tap outside the three-second
        // window, so the counter starts again at 1 instead of reaching 5.
        activity.clickCounter.firstClickTime -= 3500;
        title.performClick();
        assertEquals(1, activity.clickCounter.count);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void backupIsRestoredIntoTheSongDatabase() throws Exception {
        SQLiteDatabase db = DbHelper.instance.database.getWritableDatabase();
        // One known row gives the backup some content, which must come back after the table is
        // emptied.
        db.execSQL("INSERT INTO local_song (path) VALUES (?)", new Object[]{"/songs/take1.m4a"});
        SettingActivity activity = open(SettingActivity.class);
        // the rows are shown below Android 10 only; the host is newer, so they are pressed directly
        activity.findViewById(R.id.setting_recover).performClick();
        // Restoring before any backup has been made only shows backup_not_found.
        assertEquals(activity.getString(R.string.backup_not_found), toast());

        activity.findViewById(R.id.setting_backup).performClick();
        clickDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.idleUntil(() -> activity.getString(R.string.backup_over).equals(toast()), 5000));
        assertTrue(((TextView) activity.findViewById(R.id.tv_backup_time)).getText().length() > 0);
        // The backup also records has_recovery, which stays set after the backup ends.
        assertTrue(config().getBoolean("has_recovery", false));

        // Emptying the table means the later query can only find the row if restoring brought it
        // back.
        db.execSQL("DELETE FROM local_song");
        activity.findViewById(R.id.setting_recover).performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.getString(R.string.recover_over).equals(toast()), 5000));
        try (Cursor cursor = db.rawQuery("SELECT path FROM local_song", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("/songs/take1.m4a", cursor.getString(0));
        }
        assertNull(activity.loadingDialog);
    }

    @Test
    public void batteryRowOpensTheSystemsBatteryOptimisation() throws Exception {
        SettingActivity activity = open(SettingActivity.class);
        activity.findViewById(R.id.setting_battery).performClick();
        clickDialog(activity, DialogInterface.BUTTON_POSITIVE);
        // nextIntent(0) takes the next started intent without waiting; here the system
        // battery-optimisation settings.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, AppDriver.nextIntent(0).getAction());
    }

    @Test
    public void hubRowsOpenTheirScreens() throws Exception {
        SettingActivity activity = open(SettingActivity.class);
        // Each entry pairs a row's view id with the class name it should start; screens not
        // imported are named by string.
        Object[][] rows = {
                {R.id.setting_person_status, "com.obtalin.singer.StatusSettingActivity"},
                {R.id.setting_sound, SoundSettingActivity.class.getName()},
                {R.id.setting_dark_mode, DarkModeSettingActivity.class.getName()},
                {R.id.setting_font_size, FontSizeSettingsActivity.class.getName()},
                {R.id.setting_video_cache, CacheSetting.class.getName()},
                {R.id.setting_keep_alive, KeepAliveSettingActivity.class.getName()},
                {R.id.setting_secret, SecretActivity.class.getName()},
                {R.id.setting_notification, MessageSetting.class.getName()},
                {R.id.setting_flow, FlowSetting.class.getName()},
                {R.id.setting_wallet, WalletSettingActivity.class.getName()},
                {R.id.setting_other, OtherSetting.class.getName()},
                {R.id.setting_about_us, AboutActivity.class.getName()},
                {R.id.setting_feedback, FeedBackActivity.class.getName()},
                {R.id.setting_my_account, "com.obtalin.activity.MyAccount"},
                {R.id.setting_black_list, "com.obtalin.activity.BlackListActivity"},
                {R.id.setting_teaching, "com.obtalin.activity.WebViewActivity"},
        };
        // nextIntent takes one started intent per row, so each click is matched with the intent it
        // started just then.
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], AppDriver.nextIntent(0).getComponent().getClassName());
        }
        // the font size hint goes once its row was opened
        assertFalse(config().getBoolean("font_size_dot", true));
        // The status screen is started by name too, so the test fails if that class cannot be
        // found or started.
        AppDriver.start(new Intent(AppDriver.app(), Class.forName("com.obtalin.singer.StatusSettingActivity")));
    }

    @Test
    public void soundSwitchesAreStored() throws Exception {
        SoundSettingActivity activity = open(SoundSettingActivity.class);
        // The lyric background starts off and the red-envelope sound on; one click on each layout
        // flips it.
        assertFalse(activity.lyricBgBox.isChecked());
        activity.findViewById(R.id.setting_lyric_bg_layout).performClick();
        activity.findViewById(R.id.setting_red_sound_layout).performClick();
        assertTrue(config().getBoolean("ktv_lyric_bg_show_set", false));
        assertFalse(config().getBoolean("setting_red_envelope_sound", true));
        // A newly opened screen reads the stored value, so its box now shows checked.
        assertTrue(open(SoundSettingActivity.class).lyricBgBox.isChecked());
    }

    @Test
    public void darkModeIsStoredAndApplied() throws Exception {
        DarkModeSettingActivity activity = open(DarkModeSettingActivity.class);
        assertEquals(0, activity.modeSpinner.getSelectedItemPosition());
        // Calling the listener directly with position 1 stands for the user picking the second
        // entry, which maps to MODE_NIGHT_YES.
        activity.onItemSelected(activity.modeSpinner, null, 1, 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, config().preferences.getInt("CONFIG_DARK_MODE", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static for the whole process, so it is set back to
        // follow-system to keep it out of later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void fontSizeIsKeptWhenConfirmedOnLeaving() throws Exception {
        FontSizeSettingsActivity activity = open(FontSizeSettingsActivity.class);
        FontSliderBar bar = activity.sliderBar;
        // The slider starts at tick 4; a down and up at tick 7's x moves it there, and the screen
        // then shows a scale of 1.3.
        assertEquals(4, bar.currentIndex);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.tickX(7), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.tickX(7), 10, 0));
        assertEquals(1.3f, activity.fontScale, 0.001f);

        activity.findViewById(R.id.action_back).performClick();
        // Leaving with a changed size asks first, so the screen keeps running until the dialog is
        // confirmed.
        assertFalse(activity.isFinishing());
        clickDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1.3f, config().preferences.getFloat("CONFIG_FONT_SCALE", 1f), 0.001f);
        // On confirming, the scale is both saved and given to AppFontManager.
        assertEquals(1.3f, AppFontManager.getInstance().fontScaleFactor, 0.001f);
    }

    @Test
    public void videoCacheSwitchIsStored() throws Exception {
        CacheSetting activity = open(CacheSetting.class);
        // Video caching starts on; clicking its layout stores false.
        assertTrue(activity.cacheCheckBox.isChecked());
        activity.findViewById(R.id.cache_layout).performClick();
        assertFalse(config().getBoolean("enable_cache_video", true));
    }

    @Test
    public void keepAliveModeIsStoredAndGivenToTheMonitor() throws Exception {
        KeepAliveSettingActivity activity = open(KeepAliveSettingActivity.class);
        assertEquals(2, activity.modeSpinner.getSelectedItemPosition());
        // A Spinner reports a new selection through a posted task, so idle() is needed before the
        // stored mode can be read.
        activity.modeSpinner.setSelection(0);
        idle();
        assertEquals(0, config().preferences.getInt("CONFIG_KEEP_ALIVE_MODE", 2));
        // The chosen mode also reaches the running KeepAliveMonitor, not only the preferences.
        assertEquals(0, KeepAliveMonitor.instance.mode);
        assertEquals(activity.getString(R.string.keep_alive_notification_on), activity.notificationStatus.getText().toString());
        activity.findViewById(R.id.keep_alive_notification_btn).performClick();
        Intent intent = AppDriver.nextIntent(0);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        // The notification button opens the app's own notification settings, naming this package
        // in the extra.
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void messagesFromFollowedPeopleOnlyIsStored() throws Exception {
        SecretActivity activity = open(SecretActivity.class);
        assertTrue(activity.allPersonCb.isChecked());
        activity.findViewById(R.id.focused_person_layout).performClick();
        // Choosing followed people stores receive_type 1 and unchecks all people; choosing all
        // people stores 0 again.
        assertEquals(1, config().preferences.getInt("receive_type", 0));
        assertFalse(activity.allPersonCb.isChecked());
        activity.findViewById(R.id.all_person_layout).performClick();
        assertEquals(0, config().preferences.getInt("receive_type", 1));
    }

    @Test
    public void noticeSwitchIsStoredByTheServer() throws Exception {
        MessageSetting activity = open(MessageSetting.class);
        assertTrue(activity.fansCheck.isChecked());
        activity.findViewById(R.id.setting_fans_setting).performClick();
        // The progress view hides once the server's reply is handled; only then are the config and
        // the box updated.
        assertTrue(AppDriver.idleUntil(() -> activity.fansProgress.getVisibility() == View.GONE, 5000));
        assertFalse(config().isFansNoticeEnabled());
        assertFalse(activity.fansCheck.isChecked());
        // The server keeps the switch per uid; for 10001 its entry 1 now holds false.
        assertEquals(Boolean.FALSE, server.store.notices.get(10001).get(1));
    }

    @Test
    public void refusedNoticeSwitchKeepsTheStoredState() throws Exception {
        // With a token the server did not issue, the request is refused, so the like switch must
        // stay on in both config and view.
        AppData.instance.tokenInfo.token = "expired";
        MessageSetting activity = open(MessageSetting.class);
        activity.likeCheck.performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.likeProgress.getVisibility() == View.GONE, 5000));
        assertTrue(config().isLikeNoticeEnabled());
        assertTrue(activity.likeCheck.isChecked());
        // The toast shows the server's error text.
        assertEquals("not logged in", toast());
    }

    @Test
    public void wifiOnlyDownloadStopsItOnMobileData() throws Exception {
        FlowSetting activity = open(FlowSetting.class);
        assertTrue(activity.downloadAllBox.isChecked());
        activity.findViewById(R.id.setting_download_wifi).performClick();
        assertTrue(config().isDownloadWifiOnly());
        // Wi-Fi-only downloading does not also turn on Wi-Fi-only playing.
        assertFalse(config().isPlayWifiOnly());
        assertFalse(activity.downloadAllBox.isChecked());

        // Robolectric's network is mobile data: a sample song is not downloaded, and says why
        com.obtalin.model.SongInfo song = com.obtalin.model.SongInfo.fromJson(server.store.songs.get(101));
        com.obtalin.manager.DownloadMgr.getInstance().download(song);
        assertEquals(activity.getString(R.string.flow_download_wifi_only_tip), toast());
        // The song's download status ends at 2, and nothing is listed as downloaded.
        assertEquals(2, song.downloadInfo.status);
        assertTrue(com.obtalin.manager.DownloadMgr.getInstance().getDownloadedSongs().isEmpty());
    }

    @Test
    public void autoExchangeIsStoredForTheAccount() throws Exception {
        WalletSettingActivity activity = open(WalletSettingActivity.class);
        activity.autoExchangeBox.performClick();
        // The key carries the uid, so the switch belongs to account 10001 only.
        assertTrue(config().getBoolean("setting_auto_exchange_10001", false));
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        // The loading bar stays up until 400 ms of main-looper time pass, then the box shows
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertEquals(View.VISIBLE, activity.autoExchangeBox.getVisibility());
    }

    @Test
    public void otherSettingsAreStored() throws Exception {
        Gateway other = new Gateway("other", "http://127.0.0.1:9/api");
        // Storing the current gateway first and the new one second gives the spinner two entries,
        // the new one at position 1.
        config().preferences.putString("CONFIG_GATEWAYS", new JSONArray().put(config().getCurrentGateway().toJson())
                .put(other.toJson()).toString()).apply();
        OtherSetting activity = open(OtherSetting.class);
        assertTrue(activity.recordMode2Box.isChecked());
        // Opening the screen, with record mode 2 checked, leaves ktv_record_mode at OTHER1.
        assertEquals("OTHER1", config().preferences.getString("ktv_record_mode", null));
        activity.findViewById(R.id.setting_record_mode1).performClick();
        activity.findViewById(R.id.setting_ktv_play_mode2).performClick();
        activity.findViewById(R.id.ll_disabled_original_music).performClick();
        activity.findViewById(R.id.ll_disabled_high_stereo).performClick();
        activity.findViewById(R.id.cb_denoise).performClick();
        // Record mode 1 stores NORMAL and unchecks mode 2; play mode 2 stores SYS_MODE.
        assertEquals("NORMAL", config().preferences.getString("record_mode", null));
        assertTrue(activity.recordMode1Box.isChecked() && !activity.recordMode2Box.isChecked());
        assertEquals("SYS_MODE", config().preferences.getString("ktv_play_mode", null));
        assertTrue(config().getBoolean("DISABLED_MUSIC_ORIGINAL", false));
        assertTrue(config().getBoolean("DISABLED_HIGH_STEREO", false));
        // Denoising starts on, so one click stores false.
        assertFalse(config().getBoolean("enable_denoise", true));
        // no privacy options are required by the consent stand-in, so the row is not shown
        assertEquals(View.GONE, activity.findViewById(R.id.setting_admob_privacy).getVisibility());

        // Picking position 1 switches to the added gateway and tells the user with
        // gateway_change_tips.
        activity.gatewaySpinner.setSelection(1);
        idle();
        assertEquals(other.host, config().getCurrentGateway().host);
        assertEquals(activity.getString(R.string.gateway_change_tips), toast());
    }

    @Test
    public void microphoneTestPlaysTheHostMicrophoneBackUntilStopped() throws Exception {
        OtherSetting other = open(OtherSetting.class);
        other.findViewById(R.id.setting_mic_setting).performClick();
        Intent intent = AppDriver.nextIntent(0);
        // The mic row opens RcFragmentActivity, which hosts MicSelectorFragment.
        assertEquals(RcFragmentActivity.class.getName(), intent.getComponent().getClassName());
        RcFragmentActivity activity = (RcFragmentActivity) AppDriver.start(intent);
        idle();
        MicSelectorFragment fragment = (MicSelectorFragment) activity.currentFragment;
        assertEquals(activity.getString(R.string.title_mic_selector), ((TextView) activity.findViewById(R.id.action_title)).getText().toString());

        Spinner source = fragment.audioSourceSpinner;
        // The selected spinner position maps through sourceTypeValues to the source in use, MIC at
        // first.
        assertEquals(MediaRecorder.AudioSource.MIC, fragment.sourceTypeValues[source.getSelectedItemPosition()]);
        source.setSelection(0);
        idle();
        // Position 0 is stored as MediaRecorder.AudioSource.DEFAULT under CONFIG_AUDIO_SOURCE.
        assertEquals(MediaRecorder.AudioSource.DEFAULT, config().preferences.getInt("CONFIG_AUDIO_SOURCE", -1));

        fragment.testButton.performClick();
        // While a test runs, the button offers to stop it.
        assertEquals(activity.getString(R.string.audio_source_test_stop), fragment.testButton.getText().toString());
        // The test creates its AudioTrack asynchronously, so the check waits for it.
        assertTrue(AppDriver.idleUntil(() -> fragment.audioTrack != null, 5000));
        fragment.testButton.performClick();
        // Stopping ends when the recorder is released or testing turns false, and the button
        // offers to start again.
        assertTrue(AppDriver.idleUntil(() -> fragment.audioRecord == null || !fragment.testing, 5000));
        assertEquals(activity.getString(R.string.audio_source_test_start), fragment.testButton.getText().toString());
    }

    @Test
    public void longPressOnTheAboutIconRunsTheDiagnostics() throws Exception {
        AboutActivity activity = open(AboutActivity.class);
        // The version line is the version string format filled with 1.7.4.0676_251223.
        assertEquals(activity.getString(R.string.version, "1.7.4.0676_251223"),
                ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        // A long press on the icon runs the checks and writes them to logText; both the server
        // answer and the uid must show.
        activity.findViewById(R.id.login_obtalin_icon).performLongClick();
        assertTrue(AppDriver.idleUntil(() -> activity.logText.getText().toString().contains("server: HTTP 200"), 5000));
        assertTrue(activity.logText.getText().toString().contains("uid: 10001"));
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        FeedBackActivity activity = open(FeedBackActivity.class);
        activity.feedbackInput.setText("The chorus lyrics lag behind.");
        activity.commitView.performClick();
        // The screen finishes once the server has accepted the feedback.
        assertTrue(AppDriver.idleUntil(activity::isFinishing, 5000));
        assertEquals(1, server.store.feedbacks.size());
        assertEquals("The chorus lyrics lag behind.", server.store.feedbacks.get(0).getString("content"));
        // The server stores the text together with the logged-in uid.
        assertEquals(10001, server.store.feedbacks.get(0).getInt("uid"));
        assertEquals(activity.getString(R.string.send_feedback_succ), toast());
    }

    @Test
    public void emptyFeedbackIsNotSentAndALeftDraftIsKept() throws Exception {
        FeedBackActivity activity = open(FeedBackActivity.class);
        activity.commitView.performClick();
        assertEquals(activity.getString(R.string.fill_feedback_first), toast());
        // With an empty box nothing is sent: only a toast, and requestTask stays null.
        assertNull(activity.requestTask);

        activity.feedbackInput.setText("half a thought");
        // Leaving with text asks first; confirming keeps the draft under FEEDBACK_TEMP.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        clickDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("half a thought", config().preferences.getString("FEEDBACK_TEMP", ""));
        // A newly opened screen loads the draft back, and nothing reached the server.
        assertEquals("half a thought", open(FeedBackActivity.class).feedbackInput.getText().toString());
        assertTrue(server.store.feedbacks.isEmpty());
    }

    @Test
    public void debugScreenShowsTheDeviceAndStoresItsSwitches() throws Exception {
        DebugActivity activity = open(DebugActivity.class);
        // The screen shows the device uid from AppApplication.
        assertEquals(AppApplication.getDeviceUid(), ((TextView) activity.findViewById(R.id.tv_uuid)).getText().toString());
        assertTrue(IMProtoControler.getInstance().debug);
        activity.findViewById(R.id.layout_use_aac).performClick();
        activity.findViewById(R.id.ll_use_original_mode).performClick();
        activity.findViewById(R.id.ll_show_rtt_statistics).performClick();
        // The AAC, original-mode and RTT switches start off, on and off, so each click flips them.
        assertFalse(config().getBoolean("enable_aac", true));
        assertTrue(config().getBoolean("sing_mode", false));
        assertTrue(config().getBoolean("ktv_send_statistics", false));

        View panel = activity.audioSettingFragment.getView();
        // The audio settings panel starts hidden, and its row shows it.
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.ll_setting_audio).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((EditText) activity.findViewById(R.id.et_url)).setText("http://127.0.0.1/page");
        activity.findViewById(R.id.btn_open_url).performClick();
        Intent intent = AppDriver.nextIntent(0);
        assertEquals("http://127.0.0.1/page", intent.getStringExtra("ACTION_WEBVIEW_URL"));
        // The URL is opened in the web screen with the filter extra set to true.
        assertTrue(intent.getBooleanExtra("ACTION_WEBVIEW_FILTER", false));

        // the test page ships in the app's assets
        activity.findViewById(R.id.ll_test_web_interface).performClick();
        // The web-interface test opens a page from the app's assets; the test then reads that
        // asset to check it exists.
        assertEquals("file:///android_asset/test.html", AppDriver.nextIntent(0).getStringExtra("ACTION_WEBVIEW_URL"));
        try (java.io.InputStream page = AppDriver.app().getAssets().open("test.html")) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Test page"));
        }
    }

    @Test
    public void uncaughtExceptionOpensTheCrashScreen() throws Exception {
        // The exception escapes this thread, so the process-wide uncaught-exception handling runs;
        // the test expects it to start CrashActivity.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("broken on purpose");
        });
        thread.start();
        // Joining makes sure the handling has finished before the intent is read.
        thread.join();
        Intent intent = AppDriver.nextIntent(0);
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        CrashActivity activity = (CrashActivity) AppDriver.start(intent);
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().length() > 0);
        // the host has no logcat: the log task ends with its error shown, and the 3 s cancel finds it done
        assertTrue(AppDriver.idleUntil(() -> !activity.progressDialog.isShowing(), 5000));
        assertTrue(toast().contains("logcat"));
        // Advancing 3000 ms lets the cancel run; the task is already done, so the screen stays
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(activity.isFinishing());
    }

    /** The screens started since the last call, newest first. */
    static List<String> started() throws Exception {
        // Waits up to 5000 ms for the first intent, then takes the rest without waiting until
        // nextIntent returns null.
        List<String> names = new java.util.ArrayList<>();
        for (Intent intent = AppDriver.nextIntent(5000); intent != null; intent = AppDriver.nextIntent(0)) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void guideOpensOverTheFirstScreenOnTheFirstRunOnly() throws Exception {
        // On the first run, launching starts MainActivity and the guide over it.
        AppDriver.launch();
        List<String> first = started();
        assertEquals(GuideActivity.class.getName(), first.get(0));
        assertEquals(com.obtalin.activity.MainActivity.class.getName(), first.get(1));
        GuideActivity guide = (GuideActivity) AppDriver.start(new Intent(AppDriver.app(), GuideActivity.class));
        // The guide has three pages.
        assertEquals(3, guide.mPagerAdapter.getCount());
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(config().installFlag);
        // Leaving the guide with back clears the install flag both in Configure and in the stored
        // preference.
        assertFalse(config().getBoolean("NCONFIG_INSTALL_FLAG", true));

        // Emptying the activity list lets the second launch start from no open screens; with the
        // flag cleared it starts only MainActivity.
        ActivityManager.activities.clear();
        AppDriver.launch();
        assertEquals(List.of(com.obtalin.activity.MainActivity.class.getName()), started());
    }
}
