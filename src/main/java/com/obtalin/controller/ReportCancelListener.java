/*
 * Dismisses the controller's report dialog. dismissAllowingStateLoss lets this run even after the
 * activity has saved its state.
 */
package com.obtalin.controller;

import android.view.View;

/**
 * Closes the report confirmation without reporting.
 */
public final class ReportCancelListener implements View.OnClickListener {
    public final WorkInfoController controller;

    public ReportCancelListener(WorkInfoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.reportDialog.dismissAllowingStateLoss();
    }
}
