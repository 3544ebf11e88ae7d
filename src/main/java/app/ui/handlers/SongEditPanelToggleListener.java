/*
 * Toggles the song edit screen's sliding panel between collapsed and expanded. The activity's
 * mAnimate flag records which state was last set, and the arrow icon is swapped to match.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.R;
import com.obtalin.activity.SongEditActivity;
import com.obtalin.component.slidingup.SlidingUpPanelLayout;
import com.obtalin.fragments.AudioSettingFragment;

public final class SongEditPanelToggleListener implements View.OnClickListener {

    final private AudioSettingFragment fragment;

    public SongEditPanelToggleListener(AudioSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AudioSettingFragment f = fragment;
        // The cast assumes the fragment is hosted by SongEditActivity. A null activity means the
        // fragment is detached, and nothing happens.
        SongEditActivity editActivity = (SongEditActivity) f.getActivity();
        if (editActivity != null) {
            // True means the panel is expanded, so it collapses and shows the up arrow. False
            // makes it expand and show the down arrow.
            if (editActivity.mAnimate) {
                editActivity.mAnimate = false;
                editActivity.mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                f.arrowView.setImageResource(R.drawable.arrow_move_up);
            } else {
                editActivity.mAnimate = true;
                editActivity.mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                f.arrowView.setImageResource(R.drawable.arrow_move_down);
            }
        }
    }

}
