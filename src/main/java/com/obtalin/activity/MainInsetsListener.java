/*
 * Keeps a view of the main screen, and the radio_song view if present, above the navigation bar by
 * setting their bottom margins from the navigation bar inset.
 */
package com.obtalin.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.obtalin.R;

public final class MainInsetsListener implements OnApplyWindowInsetsListener {
    public final MainActivity activity;
    /**
     * This fixed margin is added on top of the inset, and the margin is recomputed from it on each
     * pass, so repeated inset passes do not stack.
     */
    public final int extraBottomMargin;

    public MainInsetsListener(MainActivity activity, int extraBottomMargin) {
        this.activity = activity;
        this.extraBottomMargin = extraBottomMargin;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets insetsNavigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // For example, extraBottomMargin 56 and a 48 px navigation bar give a bottom margin of
        // 104.
        layoutParam.bottomMargin = extraBottomMargin + insetsNavigationBar.bottom;
        v.setLayoutParams(layoutParam);

        View radioLayout = activity.findViewById(R.id.radio_song);
        if (radioLayout != null) {
            ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) radioLayout.getLayoutParams();
            // The radio view gets only the inset, without the extra margin.
            rlp.bottomMargin = insetsNavigationBar.bottom;
            radioLayout.setLayoutParams(rlp);
        }
        return insets;
    }
}
