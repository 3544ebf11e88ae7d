/*
 * On confirm, closes the family page's join dialog and then asks the page's presenter to join.
 */
package familymenu;

import android.view.View;

import com.obtalin.family.activity.FamilyActivity;

/**
 * Joining confirmed: asks to join the family.
 */
public final class JoinConfirmListener implements View.OnClickListener {
    public final FamilyActivity activity;

    public JoinConfirmListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.joinConfirmDialog.dismissAllowingStateLoss();
        // The dialog is already dismissed when join starts, so whatever join shows next does not
        // sit under it.
        activity.presenter.join();
    }
}
