/*
 * Pager adapter built from parallel lists of fragments and titles. Each page's title is read from
 * the title list at the same position.
 */
package app.ui.handlers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtalin.adapter.SimpleFragmentPagerAdapter;

import java.util.ArrayList;

public final class TitledFragmentPagerAdapter extends SimpleFragmentPagerAdapter {

    final private ArrayList pageTitles;

    public TitledFragmentPagerAdapter(FragmentManager fm, ArrayList fragments, ArrayList pageTitles) {
        super(fm);
        this.pageTitles = pageTitles;
        // The fragment list is copied into an array held in the base class's pageFragments. The
        // two lists must line up by index.
        Fragment[] fragmentArray = new Fragment[fragments.size()];
        fragments.toArray(fragmentArray);
        pageFragments = fragmentArray;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return (CharSequence) pageTitles.get(position);
    }

}
