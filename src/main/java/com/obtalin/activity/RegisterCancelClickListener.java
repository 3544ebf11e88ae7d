/*
 * Cancel button handler for a registration in progress. It clears the registering flag and cancels
 * task 4066. If the controller still holds its fragment, it also closes the progress dialog, shows
 * a cancel tip and records a new-user tracking event.
 */
package com.obtalin.activity;

import android.view.View;
import android.widget.Toast;

import com.obtalin.R;
import com.obtalin.controller.RegisterController;
import com.obtalin.fragments.RegisterFragment;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.util.TipHelper;
import com.task.TaskManager;

public final class RegisterCancelClickListener implements View.OnClickListener {
    public final RegisterFragment activity;

    public RegisterCancelClickListener(RegisterFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RegisterController controller = activity.controller;
        controller.registering = false;
        TaskManager.getInstance().cancelTask(4066);
        RegisterFragment activity = controller.activity;
        if (activity != null) {
            if (activity.progressDialog != null) {
                // State loss is allowed so the dialog can close even after the fragment's state is
                // saved, and the field is nulled so the dialog is not dismissed twice.
                activity.progressDialog.dismissAllowingStateLoss();
                activity.progressDialog = null;
            }
            TipHelper.showTip(R.string.register_cancel, Toast.LENGTH_LONG);
            NewUserTracker.track();
        }
    }
}
