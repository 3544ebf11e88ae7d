package com.obtalin.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the host's right title button and back press reach the fragment
 * first.
 */
public class BaseFragment extends Fragment {
    /** A screen that hosts one BaseFragment and passes it these events. */
    public interface FragmentHostHelper {
    }

    public void onRightButtonClick() {
    }

    /** True when the fragment took the back press. */
    public boolean handleBackPressed() {
        return false;
    }
}
