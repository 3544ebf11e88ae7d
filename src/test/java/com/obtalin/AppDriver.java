package com.obtalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as Android does: the launcher intent starts a screen, the main looper runs, and
 * each screen a screen starts is created in turn.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Robolectric keeps static fields between tests of one run while each test gets a new
     * application: the singletons bound to the old one are dropped so the new one starts afresh.
     */
    public static void reset() {
        AppApplication.instance = null;
        Configure.instance = null;
        com.database.RcDatabase.instance = null;
        com.obtalin.manager.ActivityManager.activities.clear();
        com.obtalin.controller.LoginController.instance = null;
        com.obtalin.manager.UserInfoManager.instance = null;
        com.braderix.instancestate.InstanceStateManager.instance = null;
        com.braderix.login.LoginWay.wayCache.clear();
        com.obtalin.manager.SongDataMgr.instance = null;
        com.obtalin.manager.SongDataMgr2.instance = null;
        com.obtalin.im.utils.IMFriendsManager.instance = null;
        com.obtalin.util.StrCacheManager.instance = null;
        resetEventBus();
        data.SongRepository.instance = null;
        app.deepvoice.dplayer.DPlayer.instance = null;
        com.http.FileUploadManager.instance = null;
        config.AppEnvironment.instance = null;
        com.obtalin.ktv.SimpleUserManager.instance = null;
        com.obtalin.ktv.KtvDataManager.instance = null;
        app.deepvoice.dplayer.DPlayer.instance = null;
        app.deepvoice.admob.NativeAdManager.instance = null;
        com.obtalin.musicbox.MusicBox.instance = null;
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
        Thread.setDefaultUncaughtExceptionHandler(null);
        startProviders();
        bindMusicService();
        AppApplication.initApp(app());
        if (server != null) {
            Configure.getInstance().preferences.putString("CONFIG_GATEWAY_CURRENT",
                    new com.obtalin.model.Gateway("local", server.gateway()).toJson().toString()).apply();
        }
    }

    /** Screens of earlier tests stay registered on the default bus: a new bus drops them. */
    static void resetEventBus() {
        try {
            java.lang.reflect.Field field = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the manifest's content providers, as Android does before the app starts. */
    @SuppressWarnings("unchecked")
    static void startProviders() {
        try {
            android.content.pm.PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provider.name))
                        .create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media service, created as Android does when the app binds to it. */
    public static org.robolectric.android.controller.ServiceController<com.taldalio.dplayer.DMusicService> musicService;

    static void bindMusicService() {
        musicService = Robolectric.buildService(com.taldalio.dplayer.DMusicService.class).create();
        android.content.ComponentName name = new android.content.ComponentName(app(), com.taldalio.dplayer.DMusicService.class);
        Intent bind = new Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, name, musicService.get().onBind(bind));
    }

    /** Runs the main looper with the clock moving (players and timers advance) until the condition holds. */
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long maxMillis) throws Exception {
        for (long waited = 0; waited <= maxMillis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    /** The server stand-in the app talks to, once started. */
    public static standin.AppServer server;

    /** The server's next request of cmd fails with code 500 and the message; later ones run as before. */
    public static void failNext(standin.AppServer server, String cmd, String message) {
        standin.AppServer.Command command = server.commands.get(cmd);
        server.commands.put(cmd, r -> {
            server.commands.put(cmd, command);
            throw new standin.ApiError(500, message);
        });
    }

    /** A fresh server stand-in, holding only its sample data. */
    public static standin.AppServer startServer() {
        if (server != null) {
            server.stop();
        }
        server = standin.AppServer.start();
        return server;
    }

    /** Runs the main looper, letting background work post to it, until the condition holds. */
    /** A new work of uid at the stand-in: kind 0 song, 1 short audio, 2 short video. */
    public static standin.WorksCommands.Work work(standin.AppServer server, int uid, String title, int kind) {
        standin.WorksCommands.Work work = server.store.workStore.add(uid, title, "", 0);
        work.kind = kind;
        return work;
    }

    public static boolean idleUntil(java.util.function.BooleanSupplier condition, long maxMillis) throws Exception {
        for (long waited = 0; waited <= maxMillis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER activity, created and resumed. */
    public static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /**
     * Runs the main looper, letting background threads post to it, until the screen starts
     * another; that one is created and returned. Null if none is started within the time.
     */
    public static Activity next(Activity from, long maxMillis) throws Exception {
        Intent intent = nextIntent(maxMillis);
        return intent == null ? null : start(intent);
    }

    /** The next screen started, waiting up to maxMillis of the app's time for it. */
    public static Intent nextIntent(long maxMillis) throws Exception {
        for (long waited = 0; waited <= maxMillis; waited += 50) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return null;
    }

    /** The texts of the screen's visible TextViews (buttons included), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
