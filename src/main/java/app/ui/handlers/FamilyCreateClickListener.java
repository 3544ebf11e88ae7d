/*
 * Opens the family creation screen from the person fragment. It builds the intent with arguments 0
 * and -1 and starts it through the app's activity manager.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obtalin.family.activity.FamilyCreateActivity;
import com.obtalin.fragments.PersonNewFragment;
import com.obtalin.manager.ActivityManager;

public final class FamilyCreateClickListener implements View.OnClickListener {

    final private PersonNewFragment fragment;

    public FamilyCreateClickListener(PersonNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        // Nothing happens when the fragment is not attached, because the intent is built from its
        // activity.
        if (activity != null) {
            Intent intent = FamilyCreateActivity.createIntent(activity, 0, -1);
            ActivityManager.startActivity(intent);
        }
    }

}
