/*
 * Closes the share dialog on click. It uses the dismiss that tolerates state loss, so the call
 * also works after the host has saved its instance state.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.fragments.BaseShareActionDialogFragment;

public final class ShareDialogDismissClickListener implements View.OnClickListener {

    final private BaseShareActionDialogFragment fragment;

    public ShareDialogDismissClickListener(BaseShareActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismissAllowingStateLoss();
    }

}
