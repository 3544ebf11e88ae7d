/*
 * Handles the back button on the local song screen by starting the home screen and then finishing
 * the hosting activity.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.fragments.LocalSongFragment;
import com.obtalin.util.IntentHelper;

public final class LocalSongBackClickListener implements View.OnClickListener {

    final private LocalSongFragment fragment;

    public LocalSongBackClickListener(LocalSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        IntentHelper.startHome();
        fragment.getActivity().finish();
    }

}
