package com.obtalin.fragments;

import androidx.fragment.app.Fragment;

/**
 * A page of the app. onShown runs each time its pager shows it.
 */
public class BaseFragment extends Fragment {
    public void onShown() {
    }

    /** True when the page used the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
