/*
 * Builds a two-page search screen: a singer list and a songs SimpleCmdListFragment in a ViewPager
 * with tabs. The search button trims the input and rejects empty text with a tip. Otherwise it
 * calls search, which records the keyword and refreshes only the page currently shown. The songs
 * page has autoLoad off, so it loads only when a search reaches it.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.handlers.SearchPagerAdapter;
import app.ui.handlers.SearchTabSelectedListener;

import com.google.android.material.tabs.TabLayout;
import com.obtalin.R;
import com.obtalin.util.HistoryRecorder;
import com.obtalin.util.TipHelper;

/**
 * Search in two tabs, singers (artist._search) and songs (melody._search): the keyword is
 * searched in the tab shown.
 */
public class SearchFragment extends BaseFragment {
    public EditText searchInput;
    public String[] tabTitles;
    public Fragment[] pages;
    public ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // key_from_type is only passed on to the singer page.
        int fromType = requireArguments().getInt("key_from_type");
        tabTitles = new String[]{getString(R.string.songs_singer), getString(R.string.search_tab_song)};
        SimpleCmdListFragment songs = new SimpleCmdListFragment();
        // With autoLoad off and loadMore on, the songs page stays empty until a search, then loads
        // further pages of 20 rows as it is scrolled.
        songs.setArguments(SimpleCmdListFragment.createArgs("melody._search", false, true, false, getString(R.string.search_no_result)));
        // search indexes this array by the pager's current item, so the pages must stay in the
        // same order as tabTitles.
        pages = new Fragment[]{SingerListFragment.newInstance("artist._search", fromType, 0, false, true, false), songs};
        searchInput = view.findViewById(R.id.search_content_et);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new SearchPagerAdapter(this, getChildFragmentManager(), pages));
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new SearchTabSelectedListener(this));
        view.findViewById(R.id.search_go_btn).setOnClickListener(v -> {
            String key = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
            } else {
                search(key, true);
            }
        });
        return view;
    }

    /** Searches the keyword in the tab shown; withHistory keeps it in the search history. */
    public final void search(String key, boolean withHistory) {
        if (withHistory) {
            HistoryRecorder.instance.add(key);
        }
        // The page shown is cast to SimpleCmdListFragment. The keyword is set before refresh so
        // the page 1 request of the new search carries it.
        SimpleCmdListFragment page = (SimpleCmdListFragment) pages[viewPager.getCurrentItem()];
        page.keyword = key;
        page.refresh();
    }
}
