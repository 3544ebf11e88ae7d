/*
 * Static wrappers, each doing a single platform call. They read color components, build
 * notification channels and job work items, set job constraints, register receivers with flags,
 * and set or clear color fields on a configuration or on bitmap decode options. No state is kept
 * between calls, and each method touches only the objects passed to it.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorSpace;

// Outlined calls to platform APIs from newer API levels.
public final class ColorConfigHelper {
    public static float getBlueComponent(Color color) {
        // Index 2 is the third component of the color's model, which is blue for an RGB color
        // space.
        return color.getComponent(2);
    }

    public static float getGreenComponent(Color color) {
        // Index 1 is the second component, which is green for an RGB color space.
        return color.getComponent(1);
    }

    public static NotificationChannel createNotificationChannel(String id, String name) {
        // Every channel made here gets default importance, and the name is the text users see for
        // the channel.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static JobWorkItem createJobWorkItem(Intent intent) {
        // Wraps the intent so it can be passed to a JobScheduler enqueue call as one unit of work.
        return new JobWorkItem(intent);
    }

    public static void doNothing() {
    }

    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean required) {
        // With true, the job is held back while the battery is low.
        builder.setRequiresBatteryNotLow(required);
    }

    public static void registerReceiverWithFlags(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // The flags argument is passed through unchanged, so the caller decides whether the
        // receiver is exported.
        context.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        // Writes the public field directly, so only this configuration object changes and nothing
        // is applied elsewhere.
        configuration.colorMode = colorMode;
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        // Clears the color space reported by an earlier decode, so stale output is not read as
        // this decode's result.
        options.outColorSpace = null;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Asks the decoder to produce bitmaps in the given color space when it can.
        options.inPreferredColorSpace = colorSpace;
    }
}
