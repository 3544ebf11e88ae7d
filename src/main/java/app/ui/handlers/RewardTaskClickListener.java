/*
 * Runs the action attached to a reward task row. The clicked view's tag holds an ActionInfo whose
 * type selects an executor from the fragment's action manager.
 */
package app.ui.handlers;

import android.view.View;

import app.deepvoice.admob.ActionExecutorManager;
import app.deepvoice.admob.beans.ActionInfo;
import app.deepvoice.admob.executors.IActionExecutor;

import com.obtalin.R;
import com.obtalin.fragments.RewardTaskListFragment;
import com.obtalin.util.TipHelper;

public final class RewardTaskClickListener implements View.OnClickListener {

    final private RewardTaskListFragment fragment;

    public RewardTaskClickListener(RewardTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ActionInfo info = (ActionInfo) v.getTag();
        RewardTaskListFragment f = fragment;
        ActionExecutorManager m = f.actionManager;
        if (info != null) {
            IActionExecutor executor = m.executors.get(info.type);
            if (executor != null) {
                executor.execute(info);
                return;
            }
        }
        // Reached when the tag is missing or no executor is registered for its type. A tip then
        // says the action is not supported.
        TipHelper.showTip(R.string.tip_action_not_support, 0);
    }

}
