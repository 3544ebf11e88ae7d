/*
 * Shows login-related dialogs on a BaseActivity: a failure alert built from LoginController's
 * error message, and an exit step that either shows a report-hint confirmation dialog or finishes
 * every activity.
 */
package com.braderix.login;

import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.Alert;

import listener.LoginFailedClickListener;
import listener.ReportHintClickListener;

public class LoginHelper
{




    public static void showLoginFailedDialog(BaseActivity activity)
    {

        // The login_failed resource is a format string, and the controller's errorMessage fills
        // its placeholder.
        String message = String.format(activity.getString(R.string.login_failed),
                LoginController.getInstance().errorMessage);

        AlertDialog dialog = Alert.showAlert(activity, "", message,
                "OK", null);

        dialog.setButtonClickListener(new LoginFailedClickListener(dialog));

    }



    public static void handleLoginExit(BaseActivity activity, LoginWay loginWay)
    {

        if (loginWay == null)
        {

            return;

        }

        // When the controller status is 2, a non-cancelable dialog is shown and its listener
        // decides what happens next; otherwise the exit happens at once.
        if (LoginController.getInstance().status == 2)
        {

            AlertDialog dialog = AlertDialog.newInstance(
                    activity.getString(R.string.warning),
                    activity.getString(R.string.report_hint),
                    activity.getString(R.string.ok),
                    activity.getString(R.string.cancel), true);

            dialog.setCancelable(false);

            dialog.setButtonClickListener(new ReportHintClickListener(activity, dialog));

            dialog.show(activity.getSupportFragmentManager(), null);

        }

        else
        {

            ActivityManager.getInstance().finishAll();

            // -1 is RESULT_OK, set after all tracked activities are told to finish.
            activity.setResult(-1);

            activity.finish();

        }

    }




}
