/*
 * Static wrappers, each doing a single platform call. They read the red component, get the sRGB
 * color space, copy an audio focus request into a builder, set notification channel options,
 * enqueue job work and clear a decode color preference. Nothing is shared between the methods.
 */
package app.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;

// Outlined calls to platform APIs from newer API levels.
public final class ColorNotificationHelper {
    public static float getRedComponent(Color color) {
        // Index 0 is the first component of the color's model, which is red for an RGB color
        // space.
        return color.getComponent(0);
    }

    public static ColorSpace getSrgbColorSpace() {
        // Returns the platform's shared instance for the named sRGB space.
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(AudioFocusRequest audioFocusRequest) {
        // The new builder starts with every setting of the given request, so callers change only
        // what differs.
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static void setNotificationChannelId(Notification.Builder builder, String channelId) {
        // On newer platforms a notification needs a channel id to be posted to that channel.
        builder.setChannelId(channelId);
    }

    public static void disableShowBadge(NotificationChannel notificationChannel) {
        // The channel's notifications will not add a badge to the app icon.
        notificationChannel.setShowBadge(false);
    }

    public static void enqueueJobWorkItem(JobScheduler jobScheduler, JobInfo jobInfo, JobWorkItem jobWorkItem) {
        // Adds the work item to the job described by jobInfo and schedules that job if it is not
        // already pending.
        jobScheduler.enqueue(jobInfo, jobWorkItem);
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        // A null preference lets the decoder choose the color space itself.
        options.inPreferredColorSpace = null;
    }
}
