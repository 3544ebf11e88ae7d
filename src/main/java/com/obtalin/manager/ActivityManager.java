package com.obtalin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtalin.AppApplication;
import com.obtalin.activity.MainActivity;
import com.obtalin.activity.BaseActivity;
import com.utils.LogUtils;

import java.util.ArrayList;

/**
 * The app's open screens, in the order they were created, and the starting of screens.
 */
public class ActivityManager {
    public static ActivityManager instance;
    /** Every BaseActivity adds itself in onCreate and removes itself in onDestroy. */
    public static ArrayList<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public final BaseActivity getTopActivity() {
        int size = activities.size();
        return size == 0 ? null : (BaseActivity) activities.get(size - 1);
    }

    public final void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public final void exitApp() {
        finishAll();
    }

    public final void startMainActivity() {
        startActivity(MainActivity.class);
    }

    public static void enterApp() {
        getInstance().startMainActivity();
    }

    public static void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(AppApplication.getAvalibleContext(), cls));
    }

    /** From the top screen when there is one, else as a new task from the application. */
    public static void startActivity(Intent intent) {
        Context context = getInstance().getTopActivity();
        if (context == null) {
            context = AppApplication.getAvalibleContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes the open screens of that class. */
    public static void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /** A screen was started: it is logged. */
    public static void onStartActivity(Intent intent) {
        LogUtils.info("ActivityManager", "start %s", intent.getComponent());
    }
}
