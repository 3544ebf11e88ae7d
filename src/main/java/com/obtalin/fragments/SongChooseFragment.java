package com.obtalin.fragments;

/**
 * The song choosing page; its pager's titles.
 */
public class SongChooseFragment extends BaseFragment {
    public String[] pageTitles;
}
