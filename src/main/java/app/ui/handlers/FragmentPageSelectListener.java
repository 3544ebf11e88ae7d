/*
 * Notifies the fragment at a newly selected pager position that it is being shown, by calling
 * onShown on it.
 */
package app.ui.handlers;

import androidx.viewpager.widget.ViewPager;

import com.obtalin.fragments.BaseFragment;

import java.util.ArrayList;

public final class FragmentPageSelectListener extends ViewPager.SimpleOnPageChangeListener {

    final private ArrayList fragments;

    public FragmentPageSelectListener(ArrayList fragments) {
        super();

        this.fragments = fragments;
    }

    @Override
    public final void onPageSelected(int position) {
        // The list must hold BaseFragment entries aligned with pager positions. Null entries are
        // skipped.
        BaseFragment f = (BaseFragment) fragments.get(position);
        if (f != null) {
            f.onShown();
        }
    }

}
