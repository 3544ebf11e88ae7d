/*
 * Builds the process-wide state of the app when it starts, and offers static helpers that other
 * code reaches through this class. initApp does the setup. It loads native libraries, starts MMKV,
 * Firebase and the Xlog-backed logger, installs one handler for uncaught thread and RxJava errors,
 * and opens the database behind a dedicated handler thread. It then fills the level icon tables,
 * creates many singletons and queues background tasks. getDeviceUid and getEncodedToken compute
 * their value once and keep it in static fields. logout2, logoutAndRestart and restartApp tear
 * down login state and relaunch the app, and getAvalibleContext can run initApp itself when
 * onCreate has not yet done so.
 */
package com.obtalin;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.deepvoice.admob.GoogleMobileAdsConsentManager;
import app.deepvoice.dplayer.DPlayer;

import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.database.DbHelper;
import com.database.RcDatabase;
import com.database.ThreadDbHandler;
import com.getkeepsafe.relinker.MissingLibraryException;
import com.getkeepsafe.relinker.ReLinker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.braderix.instancestate.InstanceStateCallbacks;
import com.braderix.instancestate.InstanceStateManager;
import com.obtalin.activity.SplashActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.event.ShowEvent;
import com.obtalin.family.utils.LevelHelper;
import com.obtalin.im.IMProtoControler;
import com.obtalin.im.utils.ChatMsgHelper;
import com.obtalin.im.utils.ChatRecordHelper;
import com.obtalin.im.utils.IMDBHelper;
import com.obtalin.im.utils.IMMsgManager;
import com.obtalin.ktv.KtvDataManager;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.CacheManager;
import com.obtalin.manager.Downloader;
import com.obtalin.manager.GoogleAnalyticsManager;
import com.obtalin.manager.LoginManger;
import com.obtalin.manager.PluginManager;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.DiscoverPluginInfo;
import com.obtalin.model.TokenInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.model.VersionInfo;
import com.obtalin.model.gson.AccountInfo;
import com.obtalin.task.FetchGatewayTask;
import com.obtalin.task.LoadFaceInfoTask;
import com.obtalin.util.ActLifecycleHandler;
import com.obtalin.util.AppUtils;
import com.obtalin.util.HistoryRecorder;
import com.obtalin.util.NotificationHelper;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.TimeFormatHelper;
import com.obtalin.util.Util;
import com.task.Task;
import com.task.TaskManager;
import com.tencent.mars.xlog.ILog;
import com.tencent.mars.xlog.Xlog;
import com.tencent.mmkv.MMKV;
import com.utils.FileUtils;
import com.utils.LogUtils;
import com.utils.Utils;
import com.utils.WorkerThread;

import de.greenrobot.event.EventBus;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppApplication extends Application {

    /**
     * Set at the very start of initApp and used as its run-once guard; it stays null until initApp
     * has run.
     */
    public static Application instance;
    /**
     * Filled in initApp and compared with the current thread in runOnMainThread; runOnMainThread
     * fills it from the main looper if initApp has not run.
     */
    public static Thread mainThread;
    /**
     * The getAndSet(true) in initApp lets only the first caller that finds it false queue the ads
     * task.
     */
    public static final AtomicBoolean adsRequested = new AtomicBoolean(false);
    public static boolean ready = false;

    /**
     * Registers the app's extra dex files before onCreate, so classes used by initApp can be
     * loaded.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(getBaseContext());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Goes through the same static path that getAvalibleContext uses, so setup cannot run
        // twice.
        initApp(this);
    }

    public static void initApp(Application app) {
        if(instance != null) {
            return;
        }
        // Assigned before any other work, so a call to getAvalibleContext made during setup gets
        // this application back instead of entering initApp again.
        instance = app;

        // The native libraries load before MMKV and Xlog are used; a load failure is only logged
        // and startup carries on.
        try {
            ReLinker.loadLibrary(app, "c++_shared");
            ReLinker.loadLibrary(app, "marsxlog");
        } catch (UnsatisfiedLinkError | MissingLibraryException e) {
            Log.e("AppApplication", "WARNING: Could not load native library: " + e.getMessage());
        }
        Log.e("AppApplication", MMKV.initialize(app) + "");

        // Stays empty when there is no package manager, no signature, or a lookup or digest error,
        // and is still sent to Crashlytics and the log as empty.
        String sign = "";
        PackageManager pm = app.getPackageManager();
        if(pm != null){
            final String PACKAGE_NAME = app.getPackageName();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_SIGNATURES);
                Signature[] signs = packageInfo.signatures;
                if (signs != null && signs.length != 0) {
                    // Only the first signature is hashed. SHA-1 yields 20 bytes, which URL-safe
                    // Base64 without padding turns into 27 characters.
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(packageInfo.signatures[0].toByteArray());
                    sign = Base64.encodeToString(md.digest(), Base64.URL_SAFE|Base64.NO_PADDING);
                }
            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
                // the signature hash is only reported, so it may stay empty
            }
        }
        // Firebase must be initialised before the Crashlytics instance is fetched to attach the
        // key.
        FirebaseApp.initializeApp(app);
        FirebaseCrashlytics.getInstance().setCustomKey("appSign",sign);

        String logPath = app.getFilesDir() + "/log";
        String cachePath = app.getFilesDir() + "";
        // The logger and its paths are set up before the first LogUtils call below; both log and
        // cache paths sit under the app's private files directory.
        LogUtils.logImpl = new Xlog();
        LogUtils.logImpl.setMaxAliveTime(0L, 432000L);
        LogUtils.cachePath = cachePath;
        LogUtils.logPath = logPath;
        Xlog xlog = LogUtils.logImpl;
        if (xlog != null) {
            xlog.a(cachePath, logPath);
        }
        ILog log = LogUtils.logImpl;
        if (log != null) {
            log.setConsoleLogOpen(0L, false);
        }
        // One handler object receives the previously installed default handler and also serves
        // RxJava, so thread crashes and Rx errors go through the same code.
        AppExceptionHandler eh = new AppExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(eh);
        RxJavaPlugins.setErrorHandler(eh);

        LogUtils.info("AppApplication", "appInit,in...");
        LogUtils.warn("AppApplication", "appSign:"+sign);

        InstanceStateManager stateManager = InstanceStateManager.getInstance();
        // The preferences are given to the manager before its lifecycle callbacks are registered,
        // so the first activity event already has storage.
        stateManager.prefs = app.getSharedPreferences("InstanceStateManager", 0);
        app.registerActivityLifecycleCallbacks(new InstanceStateCallbacks(stateManager));
        // initApp is normally reached from onCreate, so this records the main thread.
        mainThread = Thread.currentThread();

        RcDatabase.getInstance(app);

        // Database writes run on their own HandlerThread: ThreadDbHandler takes that thread's
        // looper and the writable database, and DbHelper.instance must be assigned before
        // IMDBHelper copies its handler below, so both helpers share one queue.
        DbHelper dbHelper = new DbHelper();
        dbHelper.database = RcDatabase.getInstance(app);
        RcDatabase database = dbHelper.database;
        HandlerThread dbThread = new HandlerThread("DbHelper");
        dbThread.start();
        dbHelper.handler = new ThreadDbHandler(dbThread.getLooper(), database.getWritableDatabase());
        DbHelper.instance = dbHelper;
        IMDBHelper imDbHelper = IMDBHelper.getInstance();
        synchronized (IMDBHelper.class) {
            RcDatabase.getInstance(app).getWritableDatabase();
            imDbHelper.dbHandler = DbHelper.instance.handler;
        }

        StatusCodeUtils.context = app;

        // Each table is created if missing and cleared before it is refilled, so repeated runs
        // leave no stale entries. Charm levels 1 to 47 map to their own drawables, and noble
        // levels cover 1 to 13.
        LevelHelper levelHelper = LevelHelper.getInstance();
        if (levelHelper.charmLevelIcons == null) {
            levelHelper.charmLevelIcons = new SparseIntArray();
        }
        levelHelper.charmLevelIcons.clear();
        levelHelper.charmLevelIcons.put(1, R.drawable.charm_level_1);
        levelHelper.charmLevelIcons.put(2, R.drawable.charm_level_2);
        levelHelper.charmLevelIcons.put(3, R.drawable.charm_level_3);
        levelHelper.charmLevelIcons.put(4, R.drawable.charm_level_4);
        levelHelper.charmLevelIcons.put(5, R.drawable.charm_level_5);
        levelHelper.charmLevelIcons.put(6, R.drawable.charm_level_6);
        levelHelper.charmLevelIcons.put(7, R.drawable.charm_level_7);
        levelHelper.charmLevelIcons.put(8, R.drawable.charm_level_8);
        levelHelper.charmLevelIcons.put(9, R.drawable.charm_level_9);
        levelHelper.charmLevelIcons.put(10, R.drawable.charm_level_10);
        levelHelper.charmLevelIcons.put(11, R.drawable.charm_level_11);
        levelHelper.charmLevelIcons.put(12, R.drawable.charm_level_12);
        levelHelper.charmLevelIcons.put(13, R.drawable.charm_level_13);
        levelHelper.charmLevelIcons.put(14, R.drawable.charm_level_14);
        levelHelper.charmLevelIcons.put(15, R.drawable.charm_level_15);
        levelHelper.charmLevelIcons.put(16, R.drawable.charm_level_16);
        levelHelper.charmLevelIcons.put(17, R.drawable.charm_level_17);
        levelHelper.charmLevelIcons.put(18, R.drawable.charm_level_18);
        levelHelper.charmLevelIcons.put(19, R.drawable.charm_level_19);
        levelHelper.charmLevelIcons.put(20, R.drawable.charm_level_20);
        levelHelper.charmLevelIcons.put(21, R.drawable.charm_level_21);
        levelHelper.charmLevelIcons.put(22, R.drawable.charm_level_22);
        levelHelper.charmLevelIcons.put(23, R.drawable.charm_level_23);
        levelHelper.charmLevelIcons.put(24, R.drawable.charm_level_24);
        levelHelper.charmLevelIcons.put(25, R.drawable.charm_level_25);
        levelHelper.charmLevelIcons.put(26, R.drawable.charm_level_26);
        levelHelper.charmLevelIcons.put(27, R.drawable.charm_level_27);
        levelHelper.charmLevelIcons.put(28, R.drawable.charm_level_28);
        levelHelper.charmLevelIcons.put(29, R.drawable.charm_level_29);
        levelHelper.charmLevelIcons.put(30, R.drawable.charm_level_30);
        levelHelper.charmLevelIcons.put(31, R.drawable.charm_level_31);
        levelHelper.charmLevelIcons.put(32, R.drawable.charm_level_32);
        levelHelper.charmLevelIcons.put(33, R.drawable.charm_level_33);
        levelHelper.charmLevelIcons.put(34, R.drawable.charm_level_34);
        levelHelper.charmLevelIcons.put(35, R.drawable.charm_level_35);
        levelHelper.charmLevelIcons.put(36, R.drawable.charm_level_36);
        levelHelper.charmLevelIcons.put(37, R.drawable.charm_level_37);
        levelHelper.charmLevelIcons.put(38, R.drawable.charm_level_38);
        levelHelper.charmLevelIcons.put(39, R.drawable.charm_level_39);
        levelHelper.charmLevelIcons.put(40, R.drawable.charm_level_40);
        levelHelper.charmLevelIcons.put(41, R.drawable.charm_level_41);
        levelHelper.charmLevelIcons.put(42, R.drawable.charm_level_42);
        levelHelper.charmLevelIcons.put(43, R.drawable.charm_level_43);
        levelHelper.charmLevelIcons.put(44, R.drawable.charm_level_44);
        levelHelper.charmLevelIcons.put(45, R.drawable.charm_level_45);
        levelHelper.charmLevelIcons.put(46, R.drawable.charm_level_46);
        levelHelper.charmLevelIcons.put(47, R.drawable.charm_level_47);
        if (levelHelper.nobleLevelIcons == null) {
            levelHelper.nobleLevelIcons = new SparseIntArray();
        }
        levelHelper.nobleLevelIcons.clear();
        levelHelper.nobleLevelIcons.put(1, R.drawable.fendou_00001);
        levelHelper.nobleLevelIcons.put(2, R.drawable.buyi_00001);
        levelHelper.nobleLevelIcons.put(3, R.drawable.buyi_00002);
        levelHelper.nobleLevelIcons.put(4, R.drawable.buyi_00003);
        levelHelper.nobleLevelIcons.put(5, R.drawable.qishi_00001);
        levelHelper.nobleLevelIcons.put(6, R.drawable.qishi_00002);
        levelHelper.nobleLevelIcons.put(7, R.drawable.qishi_00003);
        levelHelper.nobleLevelIcons.put(8, R.drawable.aomannanjue_00001);
        levelHelper.nobleLevelIcons.put(9, R.drawable.zunguizijue_00001);
        levelHelper.nobleLevelIcons.put(10, R.drawable.huangjinbojue_00001);
        levelHelper.nobleLevelIcons.put(11, R.drawable.zuanshihoujue_00001);
        levelHelper.nobleLevelIcons.put(12, R.drawable.huihuanggongjue_00001);
        levelHelper.nobleLevelIcons.put(13, R.drawable.zhizunwangjue_00001);
        if (levelHelper.singerLevelIcons == null) {
            levelHelper.singerLevelIcons = new SparseIntArray();
        }
        levelHelper.singerLevelIcons.clear();
        // Singer levels 1 to 38 are mapped, but levels 11 to 38 all share one drawable; level 20,
        // for example, shows the same icon as level 11.
        levelHelper.singerLevelIcons.put(1, R.drawable.xuetu_00001);
        levelHelper.singerLevelIcons.put(2, R.drawable.xuetu_00002);
        levelHelper.singerLevelIcons.put(3, R.drawable.xuetu_00003);
        levelHelper.singerLevelIcons.put(4, R.drawable.xuanxiugeshou_00001);
        levelHelper.singerLevelIcons.put(5, R.drawable.shanliangxinxiu_00001);
        levelHelper.singerLevelIcons.put(6, R.drawable.shilichangjiang_00001);
        levelHelper.singerLevelIcons.put(7, R.drawable.meilimingxing_00001);
        levelHelper.singerLevelIcons.put(8, R.drawable.quanminouxiang_00001);
        levelHelper.singerLevelIcons.put(9, R.drawable.chaojijuxing_00001);
        levelHelper.singerLevelIcons.put(10, R.drawable.wudigeshen_00001);
        levelHelper.singerLevelIcons.put(11, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(12, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(13, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(14, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(15, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(16, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(17, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(18, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(19, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(20, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(21, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(22, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(23, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(24, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(25, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(26, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(27, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(28, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(29, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(30, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(31, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(32, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(33, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(34, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(35, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(36, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(37, R.drawable.zhizunchuanqi_00001);
        levelHelper.singerLevelIcons.put(38, R.drawable.zhizunchuanqi_00001);

        // Keyed by hash code; onTerminate removes this entry and logs whatever is still tracked.
        LifeCycle.trackedObjects.put(app.hashCode(), "AppApplication");

        app.registerActivityLifecycleCallbacks(new ActLifecycleHandler());
        app.registerActivityLifecycleCallbacks(new KeepAliveMonitor());

        // External app directories are preferred, with internal storage used when they are null.
        // The trailing slash lets callers append file names directly, and initAppHome runs only
        // after both paths are set.
        File externalFilesDir = app.getExternalFilesDir(null);
        AppCacheDir.inFilesDir = (externalFilesDir == null ? app.getFilesDir() : externalFilesDir).getAbsolutePath() + "/";
        File externalCacheDir = app.getExternalCacheDir();
        AppCacheDir.inCacheDir = (externalCacheDir == null ? app.getCacheDir() : externalCacheDir).getAbsolutePath() + "/";
        AppCacheDir.initAppHome(app);
        LogUtils.info("AppCacheDir",
                "initAppHome InFilesDir:" + AppCacheDir.inFilesDir + ",InCacheDir:" + AppCacheDir.inCacheDir
                + ",ExtFilesDir:" + AppCacheDir.extFilesDir);

        DPlayer.init();
        // Calling getDeviceUid here computes and caches the device id early in startup.
        LogUtils.info("AppApplication", "initApp,os.sdk.level:%d,dev:%s", Build.VERSION.SDK_INT, getDeviceUid());
        AppFontManager.init();
        AppUtils.limitVersion = Configure.getInstance().getBoolean("CONFIG_LIMIT_VERSION", false);
        // A missing setting gives -1, which AppCompatDelegate treats as following the system night
        // mode.
        int darkMode = Configure.getInstance().preferences.getInt("CONFIG_DARK_MODE", -1);
        AppCompatDelegate.setDefaultNightMode(darkMode);
        // Locking on the class keeps a concurrent caller from creating a second KtvDataManager.
        synchronized (KtvDataManager.class) {
            if (KtvDataManager.instance == null) {
                KtvDataManager.instance = new KtvDataManager();
            }
        }
        IMProtoControler.getInstance();
        LoginController.getInstance();
        VersionInfo version = AppData.instance.versionInfo;
        version.versionCode = 1740676;
        version.versionName = "";
        GoogleAnalyticsManager.getInstance();
        TaskManager.getInstance().addTask(new LoadFaceInfoTask());
        ChatRecordHelper.instance = new ChatRecordHelper();
        NotificationHelper notificationHelper = new NotificationHelper();
        notificationHelper.context = app;
        // Notification channels exist only from Android O (API 26). An existing channel is reused
        // if the lookup finds one; otherwise, or if the lookup throws, a new channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = null;
                try{
                    channel = com.obtalin.util.NotificationChannels.existing(notificationManager);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                notificationManager.createNotificationChannel(channel == null
                        ? com.obtalin.util.NotificationChannels.create() : channel);
            }
        }
        NotificationHelper.instance = notificationHelper;
        synchronized (ChatMsgHelper.class) {
            if (ChatMsgHelper.instance == null) {
                ChatMsgHelper.instance = new ChatMsgHelper();
            }
        }
        IMMsgManager.instance = new IMMsgManager();

        // instance is already set at this point, so this returns the application; the localised
        // text for yesterday comes from its resources.
        Context context = getAvalibleContext();
        TimeFormatHelper timeFormatHelper = new TimeFormatHelper();
        TimeFormatHelper.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        TimeFormatHelper.timeFormat = new SimpleDateFormat("");
        TimeFormatHelper.shortDateFormat = new SimpleDateFormat("");
        TimeFormatHelper.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("");
        timeFormatHelper.now = new Date();
        timeFormatHelper.compareDate = new Date();
        timeFormatHelper.yesterdayText = context.getString(R.string.yesterday);
        TimeFormatHelper.instance = timeFormatHelper;

        HistoryRecorder.instance = new HistoryRecorder(app);
        CacheManager cacheManager = new CacheManager();
        cacheManager.cacheDir = app.getApplicationContext().getCacheDir();
        CacheManager.instance = cacheManager;
        // The returned hash is not used here; the call only logs the signature hashes.
        getAppSignHash();

        Downloader.instance = new Downloader();
        // Each download is split into pieces of 1024*1024 = 1,048,576 bytes, starting with 3
        // threads and allowing up to 10; both connect and read timeouts are 15,000 ms.
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setSingleDownloadSize(1024*1024);
        configuration.setThreadNum(3);
        configuration.setMaxThreadNum(10);
        configuration.setConnectTimeout(15*1000);
        configuration.setReadTimeout(15*1000);
        DownloadManager.getInstance().init(getAvalibleContext(), configuration);
        AudioSourceManager.init();

        TaskManager.getInstance().addTask(new FetchGatewayTask());

        // push messages are cleaned at most once a day
        if (!DateUtils.isToday(Configure.getInstance().preferences.getLong("CONFIG_LAST_PUSH_MSG_CLEAN_TIME", 0L))) {
            // The time is stored before the worker starts. On a first run the stored value is 0,
            // which is not today, so cleaning happens; a later start on the same local calendar
            // day skips it.
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = Configure.getInstance().preferences;
            editor.putLong("CONFIG_LAST_PUSH_MSG_CLEAN_TIME", now);
            editor.apply();
            new WorkerThread(now, 1).start();
        }

        // canRequestAds is checked first, so the flag is only used up when consent allows ads;
        // without consent it stays false for a later caller.
        if(GoogleMobileAdsConsentManager.getInstance().consentInformation.canRequestAds() && !adsRequested.getAndSet(true)) {
            TaskManager.getInstance().addTask(new AdsTask());
        }
        // Removing the .temp directory under extFilesDir is queued as a task rather than done on
        // the startup path.
        TaskManager.getInstance().addTask(new Task() {
            @Override
            public final void execute() {
                FileUtils.delete(AppCacheDir.getDir(AppCacheDir.extFilesDir, ".temp"));
            }
        });

        LogUtils.info("AppApplication", "appInit,out...");
    }

    /**
     * Reads the signatures of the package app.deepvoice and hashes each one with the "SHA" digest.
     * Each Base64 result (default flags, so padded and ending in a newline) is logged, and the
     * last one is returned. The method returns an empty string when there are no signatures, and
     * whatever was built so far when any exception occurs.
     */
    public static String getAppSignHash() {
        String hashKey = "";
        try {
            Signature[] signatures = getAvalibleContext().getPackageManager().getPackageInfo("app.deepvoice",
                    PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null){
                for (Signature signature : signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    LogUtils.info("AppApplication","AppSignKeyHash", hashKey);
                }
            }
            return hashKey;
        } catch (Exception e) {
            LogUtils.error("AppApplication", e);
            return hashKey;
        }
    }

    @Override
    public final void onLowMemory() {
        LogUtils.info("AppApplication", "");
        // A throwable from the framework call is printed and reported to Crashlytics instead of
        // ending the process; a failure while reporting is only printed.
        try {
            super.onLowMemory();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        // The trim level is logged before the framework call, which is guarded the same way as in
        // onLowMemory.
        LogUtils.info("AppApplication", "onTrimMemory:%d", level);
        try {
            super.onTrimMemory(level);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onTerminate() {
        LogUtils.info("AppApplication", "onTerminate");
        // The application's own entry is removed first, so the list logged below shows only the
        // other objects still tracked.
        int hashCode = hashCode();
        HashMap<Integer, String> trackedObjects = LifeCycle.trackedObjects;
        trackedObjects.remove(Integer.valueOf(hashCode));
        LogUtils.warn("LifeCycle", "-------------------ListTrackObject begin-------------------");
        Iterator<Map.Entry<Integer, String>> iterator = trackedObjects.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            LogUtils.verbose("LifeCycle", "----->obj: %s,hasCode:%d", entry.getValue(), entry.getKey());
        }
        LogUtils.warn("LifeCycle", "-------------------ListTrackObject end-------------------");
        super.onTerminate();
    }

    /**
     * Ends the session in a set order: it closes every activity, runs task 4001 while still logged
     * in, then clears the token, the session, the IM state, the plugin list and the cached user.
     * Finally it posts ShowEvent 2060 so that listeners can react.
     */
    public static void logout2(boolean clearToken) {

        ActivityManager.getInstance().finishAll();
        LoginController loginController = LoginController.getInstance();

        if (loginController.loggedIn && loginController.loggedIn) {
            TaskManager.getInstance().runTask(4001);
        }
        TokenInfo tokenInfo = AppData.instance.tokenInfo;
        tokenInfo.uid = 0;
        tokenInfo.token = "";

        if(loginController.session != null) {
            if (clearToken) {
                // The uid is read from the session here, before logout, release and the null
                // assignment below remove it; the saved account gets an empty value in its last
                // field.
                Configure.getInstance().saveLastAccount(0, loginController.session.getUid(), "");
            }
            loginController.session.logout();
            loginController.session.release();
            loginController.session = null;
        }

        loginController.connected = false;
        loginController.loggedIn = false;
        // The static controller is dropped after its flags are reset; the local reference is still
        // used to finish the teardown.
        LoginController.instance = null;
        IMProtoControler.getInstance().logout();
        IMMsgManager.clearAll();
        // PluginManager is created if missing, so the plugin list can be cleared even when it was
        // never used.
        if (PluginManager.instance == null) {
            PluginManager.instance = new PluginManager();
        }
        ArrayList<DiscoverPluginInfo> plugins = PluginManager.instance.plugins;
        if (plugins != null) {
            plugins.clear();
        }
        //清空用户信息缓存
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        // The cache gets a fresh empty UserInfo instead of null, and uid 0 marks that no one is
        // logged in.
        userInfoManager.cache.set(new UserInfo());
        userInfoManager.uid = 0;
        EventBus.getDefault().post(new ShowEvent(2060, null));
    }

    /** Leaves the app: every screen is closed and the log is written out. */
    public static void exitApp() {
        ActivityManager.getInstance().exitApp();
        LogUtils.flush();
    }

    /**
     * Runs the runnable immediately on the main thread. Called from any other thread, it posts the
     * runnable to the shared main handler, and it runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (mainThread == null) {
            mainThread = Looper.getMainLooper().getThread();
        }
        if (Thread.currentThread() != mainThread) {
            Handler handler = getMainHandler();
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Both hold the cached result of their getter; an empty string means it has not been computed
     * yet.
     */
    public static String deviceId = "";
    public static String encodedToken = "";
    // not getDeviceId: Context has an instance method of that name since API 34
    public static String getDeviceUid() {
        // Fallback order: the cached value, then ANDROID_ID, then the id stored in a file, then
        // the "UUID" preference, then a random UUID written to both the file and the preference.
        // When ANDROID_ID is present, no file is touched.
        if (!Util.isEmpty(deviceId)) {
            return deviceId;
        }

        String deviceId = Settings.Secure.getString(getAvalibleContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Util.isEmpty(deviceId)) {
            String path;
            // A path already in deviceUidPath is reused. Otherwise it is built under external
            // storage as the .keepsafe directory plus "/.ufile", and it is only built when
            // external storage exists.
            if (!Util.isEmpty(AppCacheDir.deviceUidPath)) {
                path = AppCacheDir.deviceUidPath;
            } else {
                if (FileUtils.hasExternalStorage()) {
                    AppCacheDir.deviceUidPath = FileUtils.getExternalStoragePath() + ".keepsafe";
                    FileUtils.makeDirs(AppCacheDir.deviceUidPath);
                    AppCacheDir.deviceUidPath = AppCacheDir.deviceUidPath + "/.ufile";
                }
                path = AppCacheDir.deviceUidPath;
            }
            File tag = new File(path);
            deviceId = FileUtils.readString(tag);
            if (Util.isEmpty(deviceId)) {
                deviceId = Configure.getInstance().preferences.getString("UUID", "");
                // An id found only in preferences is copied to the file, so both stores agree
                // afterwards.
                FileUtils.writeString(tag, deviceId);
            }

            if (Util.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                FileUtils.writeString(tag, deviceId);
                SharedPreferences.Editor editor = Configure.getInstance().preferences;
                editor.putString("UUID", deviceId);
                editor.apply();
            }
        }

        LogUtils.debug("AppApplication","getDeviceId:%s", deviceId);
        // The local variable hides the static field, so the result is cached explicitly here.
        AppApplication.deviceId = deviceId;
        return deviceId;
    }

    /**
     * Built once per process and cached, so the timestamp part is fixed at the first call. The
     * method derives two keys from halves of an MD5 string, signs the current time, RC4-encrypts a
     * payload that ends with the device uid, and joins the time signature with the Base64
     * ciphertext. The result is URL-encoded.
     */
    public static String getEncodedToken() {
        if (!Util.isEmpty(encodedToken)) {
            return encodedToken;
        }
        String token = getDeviceUid();

        StringBuilder sb = new StringBuilder();
        sb.append(Utils.md5("android-device"));
        // substring(16, 32) requires Utils.md5 to return at least 32 characters; key1 and token1
        // are MD5s of the two halves.
        String key1 = Utils.md5(sb.toString().substring(0, 16));
        String token1 = Utils.md5(sb.toString().substring(16, 32));
        sb = new StringBuilder();
        long now = System.currentTimeMillis();
        // The signed text is the difference between float and long views of the current seconds,
        // then a space, then the whole seconds; only the last 16 characters of its MD5 are kept as
        // contentSign.
        float f = now / 1000.0f;
        long t = now / 1000;
        sb.append(String.valueOf(f - t));
        sb.append(" ");
        sb.append(t);
        String contentSign = Utils.md5(sb.toString());
        sb = new StringBuilder();
        contentSign = contentSign.substring(contentSign.length() - 16);
        sb.append(key1);
        // The final RC4 key is key1 followed by the MD5 of key1 joined with contentSign, so it
        // changes with the timestamp.
        sb.append(Utils.md5(key1 + contentSign));

        key1 = sb.toString();

        int number = 256;
        int expand1 = key1.length();
        int n = 0;
        int type = 0;

        System.currentTimeMillis();
        sb = new StringBuilder();
        sb.append(String.format("", Integer.valueOf(0)));
        // The plaintext is the format result, then 16 characters of the MD5 of the device uid plus
        // token1, then the uid itself, encoded as UTF-8 bytes.
        sb.append(Utils.md5(token + token1).substring(0, 16));
        sb.append(token);
        byte[] seednums = null;
        try {
            seednums = sb.toString().getBytes("utf-8");
        } catch (Exception e) {
        }

        // N is the plaintext length; the ciphertext below has exactly the same length.
        int N = seednums.length;
        String ddd = null;
        int[] nums = new int[256];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = i;// 为数组赋值
        }
        int[] key = new int[256];
        // Fills all 256 key slots by repeating the key string: with a 64-character key, key[70] is
        // the character at index 6.
        while (n < number) {
            key[n] = key1.charAt(n % expand1);
            n++;
        }
        // RC4 key scheduling
        n = 0;
        type = 0;
        int temp;
        while (n < number) {
            // Each step mixes in the state byte and the key byte. For example, type 250, nums[n]
            // 10 and key character 'a' (97) give 357 % 256 = 101, and those two entries are
            // swapped.
            type = (type + nums[n] + key[n]) % 256;
            temp = nums[n];
            nums[n] = nums[type];
            nums[type] = temp;
            n++;
        }
        byte[] bs = new byte[N]; // 定义的密文，和明文等长

        // RC4 keystream, starting at index 1
        n = 0;
        type = 0;
        for (int i = 0; i < N; i++) {
            // n advances before it is used, so the first byte uses index 1; skipping index 0 must
            // be kept for output to stay compatible.
            n = (n + 1) % number;
            type = (type + nums[n]) % 256;
            temp = nums[n];
            nums[n] = nums[type];
            nums[type] = temp;
            // The two state values are each at most 255, so their sum is wrapped. For example, 200
            // + 100 = 300 gives index 44, and that entry is XORed with the plaintext byte.
            bs[i] = (byte) (seednums[i] ^ (nums[(nums[n] + nums[type]) % number]));
        }
        ddd = new String(com.base64.Base64.encode(bs));
        sb = new StringBuilder();
        sb.append(contentSign);
        // Padding is stripped after Base64. For N = 50 bytes, Base64 gives 68 characters ending in
        // one '=', so 67 characters are appended after the 16-character contentSign.
        sb.append(ddd.replace("=", ""));

        String credence = null;
        try {
            // URL-encoding lets the token be placed directly in a request URL.
            credence = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AppApplication.encodedToken = credence;
        return credence;
    }

    /**
     * Returns null until initApp has run.
     */
    public static Application getInstance() {
        return instance;
    }

    public static Handler mainHandler = null;

    /**
     * Created on first use and bound to the main looper, so runnables posted through it run on the
     * main thread.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void logoutAndRestart() {
        // The server logout gets the current uid before logout2 sets it to 0. The saved password
        // and token are then blanked, and the app is restarted with no account.
        LoginManger.getInstance().logout(UserInfoManager.getInstance().uid);
        SharedPreferences.Editor editor = Configure.getInstance().preferences;
        editor.putString("NCONFIG_LAST_PASSWORD", "");
        editor.putString("NCONFIG_LAST_TOKEN", "");
        editor.apply();
        AppApplication.logout2(true);
        AppApplication.restartApp(null);
    }

    /**
     * Prefers the application set by initApp. Otherwise it takes the top activity, runs initApp
     * with that activity's application and returns the result. If that still fails it returns the
     * activity itself, and it returns null when there is no activity and no instance.
     */
    public static Context getAvalibleContext() {
        if (instance != null) {
            return instance;
        }
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if(activity != null) {
            Application application = activity.getApplication();
            if (application != null) {
                initApp(application);
                if (instance != null) {
                    return instance;
                }
            }
        }

        return activity != null ? activity : instance;
    }

    /**
     * Prefers the package's launch intent and falls back to SplashActivity. NEW_TASK is required
     * because the context may be the application rather than an activity, and CLEAR_TOP removes
     * activities above the target; the account extra is added only when one is given.
     */
    public static void restartApp(AccountInfo accountInfo) {
        Context context = getAvalibleContext();
        Intent i = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (i == null) {
            i = new Intent(context, SplashActivity.class);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.debug("AppApplication", "FLAG_ACTIVITY_CLEAR_TOP ");
        if(accountInfo != null){
            i.putExtra("account", accountInfo);
        }
        context.startActivity(i);
    }
}
