/*
 * Static wrappers that each make a single platform or Material component call from a newer API
 * level, so callers can reach those methods through one plain static method. They hold no state
 * and can be called in any order.
 */
package app.compat;

import android.app.job.JobInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.text.PrecomputedText;
import android.text.TextPaint;

import com.google.android.material.bottomappbar.BottomAppBar;

// Outlined calls to platform APIs from newer API levels.
public final class AudioTextJobHelper {
    public static int getStreamMinVolume(AudioManager audioManager) {
        // Reports the lowest volume index for the music stream only.
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static PrecomputedText.Params.Builder createPrecomputedParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        // The scheduled job then waits for a network that matches the given request.
        builder.setRequiredNetwork(networkRequest);
    }

    public static void resetOutlineAmbientShadowColor(BottomAppBar bottomAppBar) {
        // A transparent ambient shadow color leaves the bar's outline with no visible ambient
        // shadow tint.
        bottomAppBar.setOutlineAmbientShadowColor(Color.TRANSPARENT);
    }
}
