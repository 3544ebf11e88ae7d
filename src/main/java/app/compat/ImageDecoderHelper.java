/*
 * Static wrappers, each doing a single platform or widget call. They set image decoder options,
 * build a remote user record for media sessions, read a display cutout inset, set cutout layout
 * modes and turn off fallback line spacing on an edit text. They keep no state.
 */
package app.compat;

import android.graphics.ImageDecoder;
import android.media.session.MediaSessionManager;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.obtalin.component.CompatEditText;

// Outlined calls to platform APIs from newer API levels.
public final class ImageDecoderHelper {
    public static void disableMemorySizePolicy(ImageDecoder imageDecoder) {
        // Sets the low-RAM memory policy on this decoder.
        imageDecoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }

    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(int pid, int uid, String packageName) {
        // The helper takes pid, uid, packageName, but the constructor takes packageName first, so
        // the arguments are reordered here.
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static void setHardwareAllocator(ImageDecoder imageDecoder) {
        // Bitmaps decoded with this allocator are stored in graphics memory.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    }

    public static void readSafeInsetBottom(DisplayCutout displayCutout) {
        displayCutout.getSafeInsetBottom();
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        // Stores the caller's mode value in the layout params without checking it.
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    public static void disableFallbackLineSpacing(CompatEditText compatEditText) {
        // Stops the widget from adding extra line height for fallback fonts.
        compatEditText.setFallbackLineSpacing(false);
    }
}
