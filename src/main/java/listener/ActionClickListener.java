package listener;

import android.view.View;

import com.obtalin.family.activity.VPBaseActivity;

/**
 * The title bar's right action: goes to the screen's onActionClick.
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
