package com.obtalin.fragments;

/**
 * The singers I follow, in the market (happyagent.getFocusList).
 */
public class HappyFocusUsersFragment extends SimpleCmdListFragment {
}
