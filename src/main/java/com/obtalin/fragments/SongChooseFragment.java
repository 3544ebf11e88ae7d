/*
 * Builds a two-tab pager of song lists, hot songs and hot choruses, and passes the caller's "type"
 * to both as their origin; the tab titles are kept in pageTitles.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtalin.R;
import com.obtalin.activity.TabTitleFragmentPagerAdapter;

/**
 * Pick a song to sing: tabs of hot songs and of choruses to join ("type" 1: from the song screen).
 */
public class SongChooseFragment extends BaseFragment {
    public String[] pageTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_choose, container, false);
        // With no arguments the origin type is 0, and this value is handed to both child
        // fragments.
        int fromType = getArguments() == null ? 0 : getArguments().getInt("type");
        pageTitles = new String[]{getString(R.string.hottest_songs), getString(R.string.songs_chorus)};
        SongListFragment hot = new SongListFragment();
        // A melody id of 0 leaves the hot list unfiltered, because SongListFragment only adds
        // melodyId when it is above 0.
        hot.setArguments(SongListFragment.args("melody._hot", fromType, 0));
        Fragment[] fragments = {hot, ChorusInfoFragment.newInstance(fromType, "song._getHotChorus", false)};
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // The pages live in this fragment's child fragment manager, so they follow this fragment's
        // lifecycle rather than the activity's.
        viewPager.setAdapter(new TabTitleFragmentPagerAdapter(this, getChildFragmentManager(), fragments, 2));
        ((TabLayout) view.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        return view;
    }
}
