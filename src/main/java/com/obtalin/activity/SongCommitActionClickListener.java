/*
 * Runs the action stored in the clicked view's tag, which SongCommitRedPacketObserver sets up.
 */
package com.obtalin.activity;

import android.view.View;

import app.deepvoice.admob.ActionExecutorManager;
import app.deepvoice.admob.beans.ActionInfo;
import app.deepvoice.admob.executors.IActionExecutor;

import com.obtalin.R;
import com.obtalin.util.TipHelper;

public final class SongCommitActionClickListener implements View.OnClickListener {

    public final SongCommitActivity activity;

    public SongCommitActionClickListener(SongCommitActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        ActionInfo info = (ActionInfo)e.getTag();
        ActionExecutorManager mgr = activity.actionExecutors;

        boolean flag;
        // The executor is looked up by the action's type. If there is no tag, or no executor for
        // that type, a not-supported tip is shown instead.
        if (info != null) {
            IActionExecutor executor = mgr.executors.get(info.type);
            if (executor != null) {
                executor.execute(info);
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }

        if (!flag) {
            TipHelper.showTip(R.string.tip_action_not_support, 0);
        }
    }
}
