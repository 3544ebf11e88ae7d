/*
 * Closes the family page's join confirm dialog when cancel is tapped, without any call to the
 * presenter.
 */
package familymenu;

import android.view.View;

import com.obtalin.family.activity.FamilyActivity;

/**
 * Joining cancelled: the confirm dialog closes.
 */
public final class JoinCancelListener implements View.OnClickListener {
    public final FamilyActivity activity;

    public JoinCancelListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismisses with state loss allowed, so a click after the page saved its state still
        // closes the dialog.
        activity.joinConfirmDialog.dismissAllowingStateLoss();
    }
}
