/*
 * Button listener whose only effect is to close the dialog it was built with.
 */
package listener;

import android.view.View;

import com.obtalin.dialog.AlertDialog;

public final class LoginFailedClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public LoginFailedClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
