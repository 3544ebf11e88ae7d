/*
 * Handles the back button on the works screen by starting the home screen and then finishing the
 * hosting activity.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.fragments.MyWorksFragment;
import com.obtalin.util.IntentHelper;

public final class MyWorksBackClickListener implements View.OnClickListener {

    final private MyWorksFragment fragment;

    public MyWorksBackClickListener(MyWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        IntentHelper.startHome();
        fragment.getActivity().finish();
    }

}
