/*
 * Short toasts for string resources: two forms go through TipHelper, and one builds its own toast
 * at a gravity.
 */
package util;

import android.widget.Toast;

import com.obtalin.AppApplication;
import com.obtalin.util.TipHelper;

/**
 * The sing screen's short notices.
 */
public class ToastUtils {
    public static void show(int resId) {
        TipHelper.showTip(resId, Toast.LENGTH_SHORT);
    }

    /**
     * Identical to show; both pass resId with LENGTH_SHORT.
     */
    public static void showTip(int resId) {
        TipHelper.showTip(resId, Toast.LENGTH_SHORT);
    }

    public static void showWithGravity(int resId, int gravity) {
        Toast toast = Toast.makeText(AppApplication.getAvalibleContext(), resId, Toast.LENGTH_SHORT);
        // Zero x and y offsets put the toast right at the gravity's edge.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
