/*
 * Static wrappers, each doing a single platform call. They cast an image source, set the display
 * cutout layout mode to a fixed value, create a web tracing config builder and mark a job as
 * important while in the foreground. No state is shared.
 */
package app.compat;

import android.app.job.JobInfo;
import android.graphics.ImageDecoder;
import android.view.WindowManager;
import android.webkit.TracingConfig;

// Outlined calls to platform APIs from newer API levels.
public final class WindowJobHelper {
    public static void checkImageSource(Object imageSource) {
        // The cast alone runs, so any argument that is not an ImageDecoder.Source throws
        // ClassCastException.
        ImageDecoder.Source source = (ImageDecoder.Source) imageSource;
    }

    public static void setCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
        // The window always extends into the cutout area.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    public static TracingConfig.Builder createTracingConfigBuilder() {
        // Returns a new builder each call; the caller configures it and builds the tracing config.
        return new TracingConfig.Builder();
    }

    public static void enableImportantWhileForeground(JobInfo.Builder builder) {
        // Marks the job as important while the app is in the foreground.
        builder.setImportantWhileForeground(true);
    }

    public static void setCutoutModeShortEdges(WindowManager.LayoutParams layoutParams) {
        // The window extends into cutouts on the short edges of the screen.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
