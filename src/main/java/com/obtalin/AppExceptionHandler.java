package com.obtalin;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtalin.activity.CrashActivity;
import com.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * Logs and reports uncaught exceptions, opens the crash screen, then hands them to the handler it
 * replaced. It is also RxJava's error handler, where errors are only logged and reported.
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler, Consumer<Throwable> {
    public final Thread.UncaughtExceptionHandler previous;

    public AppExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        report(throwable);
        LogUtils.flush();
        // the crash screen shows the last log lines
        Context context = AppApplication.getAvalibleContext();
        if (context != null) {
            context.startActivity(new Intent(context, CrashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    @Override
    public void accept(Throwable throwable) {
        report(throwable);
    }

    public static void report(Throwable throwable) {
        LogUtils.error("AppExceptionHandler", throwable);
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
