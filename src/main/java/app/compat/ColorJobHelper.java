/*
 * Static wrappers, each doing a single platform call. They read the alpha component, expose a job
 * engine's binder, set storage constraints on job builders, register a permission-guarded receiver
 * and clear a decode output field. The methods share no state.
 */
package app.compat;

import android.app.job.JobInfo;
import android.app.job.JobServiceEngine;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;

// Outlined calls to platform APIs from newer API levels.
public final class ColorJobHelper {
    public static float getAlphaComponent(Color color) {
        // Index 3 follows the three color channels and holds alpha for an RGB color space.
        return color.getComponent(3);
    }

    public static IBinder getEngineBinder(JobServiceEngine jobServiceEngineImpl) {
        // This binder is what a job service returns from onBind, so the system can reach the
        // engine.
        return jobServiceEngineImpl.getBinder();
    }

    public static void doNothing() {
    }

    public static void requireStorageNotLow(JobInfo.Builder builder) {
        // Always requires storage not to be low; use the next method to pass the value in.
        builder.setRequiresStorageNotLow(true);
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static void registerPlayBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // Only senders that hold this permission can deliver to the receiver. The null scheduler
        // makes onReceive run on the main thread.
        context.registerReceiver(broadcastReceiver, intentFilter,
                "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        // Clears the bitmap config reported by an earlier decode on these options.
        options.outConfig = null;
    }
}
