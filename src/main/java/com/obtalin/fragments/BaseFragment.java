package com.obtalin.fragments;

import androidx.fragment.app.Fragment;

/**
 * A screen part that may take the back press.
 */
public class BaseFragment extends Fragment {
    /** True when the fragment handled back. */
    public boolean onBackPressed() {
        return false;
    }
}
