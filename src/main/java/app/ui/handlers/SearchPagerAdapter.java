/*
 * Fragment pager adapter for the search screen. It takes each tab title from the search fragment's
 * title array, indexed by page position.
 */
package app.ui.handlers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtalin.adapter.SimpleFragmentPagerAdapter;
import com.obtalin.fragments.SearchFragment;

public final class SearchPagerAdapter extends SimpleFragmentPagerAdapter {

    final private SearchFragment fragment;

    public SearchPagerAdapter(SearchFragment fragment, FragmentManager fm, Fragment[] fragments) {
        super(fm, fragments);
        this.fragment = fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The title array needs at least as many entries as there are pages.
        return fragment.tabTitles[position];
    }

}
