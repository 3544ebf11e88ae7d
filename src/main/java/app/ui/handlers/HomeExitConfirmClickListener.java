/*
 * Confirms leaving the app from the home screen's exit dialog. It triggers the application-wide
 * exit, closes the dialog and finishes the hosting activity.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.AppApplication;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.fragments.HomeFragment;

public final class HomeExitConfirmClickListener implements View.OnClickListener {

    final private HomeFragment fragment;
    final private AlertDialog dialog;

    public HomeExitConfirmClickListener(HomeFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppApplication.exitApp();
        dialog.dismiss();
        fragment.getActivity().finish();
    }

}
