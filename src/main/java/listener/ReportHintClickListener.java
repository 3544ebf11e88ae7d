package listener;

import android.view.View;

import com.obtalin.activity.BaseActivity;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.manager.ActivityManager;

/**
 * The reported-account notice after a login was read: the login screens close as after any
 * login.
 */
public final class ReportHintClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final AlertDialog dialog;

    public ReportHintClickListener(BaseActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
        ActivityManager.getInstance().finishAll();
        activity.setResult(-1);
        activity.finish();
    }
}
