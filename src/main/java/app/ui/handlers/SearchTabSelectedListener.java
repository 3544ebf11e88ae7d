/*
 * When the user switches search tabs, reruns the search for the text already in the search box, so
 * the new tab shows results for it.
 */
package app.ui.handlers;

import android.text.TextUtils;

import com.google.android.material.tabs.TabLayout;
import com.obtalin.fragments.SearchFragment;

public final class SearchTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final private SearchFragment fragment;

    public SearchTabSelectedListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        SearchFragment f = fragment;
        String oldKey = f.searchInput.getText().toString();
        // An empty or null search text triggers no search.
        if (!TextUtils.isEmpty(oldKey)) {
            f.search(oldKey, false);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

}
