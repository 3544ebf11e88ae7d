package com.obtalin.fragments;

/**
 * A list of choruses to join.
 */
public class ChorusInfoFragment extends SongListFragment {
    /** needLogin: the list is the user's own (friends' choruses), so the user must be logged in. */
    public static ChorusInfoFragment newInstance(int fromType, String cmd, boolean needLogin) {
        ChorusInfoFragment fragment = new ChorusInfoFragment();
        fragment.setArguments(args(cmd, fromType, 0));
        fragment.getArguments().putBoolean("needLogin", needLogin);
        return fragment;
    }
}
