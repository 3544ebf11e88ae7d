package app.picker;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.activity.SettingActivity;
import com.obtalin.activity.SingSongActivity;
import com.obtalin.util.BackupManager;
import com.obtalin.util.TipHelper;

/**
 * Deferred screen jobs by kind: 1 opens the keyboard on the focused input; 2 redraws the sing
 * screen's chorus singer pictures; 3 restores the song database from its backup, once.
 */
public class RecoveryTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public RecoveryTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            View focus = activity.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (focus != null && imm != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (kind == 2) {
            ((SingSongActivity) activity).refreshChorusBitmaps();
        } else if (kind == 3) {
            final boolean recovered = BackupManager.recover(activity);
            if (recovered) {
                Configure.getInstance().preferences.putBoolean("has_recovery", true).apply();
            }
            // asked for on the settings screen: it shows the outcome and closes its waiting dialog
            if (activity instanceof SettingActivity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipHelper.showTip(recovered ? R.string.recover_over : R.string.backup_not_found, 0);
                        SettingActivity.dismissLoadingDialog((SettingActivity) activity);
                    }
                });
            }
        }
    }
}
