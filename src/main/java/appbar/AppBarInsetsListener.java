package appbar;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads the app bar's top by the insets of the given types (WindowInsetsCompat.Type), so it sits
 * below the status bar when the screen draws edge to edge.
 */
public class AppBarInsetsListener implements OnApplyWindowInsetsListener {
    public final Activity activity;
    public final int insetTypes;
    public int basePaddingTop = -1;

    public AppBarInsetsListener(Activity activity, int insetTypes) {
        this.activity = activity;
        this.insetTypes = insetTypes;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (basePaddingTop < 0) {
            basePaddingTop = v.getPaddingTop();
        }
        Insets bars = insets.getInsets(insetTypes);
        v.setPadding(v.getPaddingLeft(), basePaddingTop + bars.top, v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }
}
