package com.obtalin.fragments;

/**
 * Singers the market recommends (happyagent.randomRecommendList).
 */
public class HappyRecommendUsersFragment extends SimpleCmdListFragment {
}
