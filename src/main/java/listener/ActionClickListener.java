package listener;

import android.view.View;

import com.obtalin.family.activity.VPBaseActivity;

/**
 * The right-hand action of a tabbed screen's title bar.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final VPBaseActivity activity;

    public ActionClickListener(VPBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick(v);
    }
}
