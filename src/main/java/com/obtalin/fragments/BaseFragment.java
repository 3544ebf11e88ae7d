package com.obtalin.fragments;

import androidx.fragment.app.Fragment;

/**
 * A page of the app. onShown runs each time its pager shows it; the host's right title button and
 * back press reach the fragment first.
 */
public class BaseFragment extends Fragment {
    /** A screen that hosts one BaseFragment and passes it these events. */
    public interface FragmentHostHelper {
    }

    public void onShown() {
    }

    public void onRightButtonClick() {
    }

    /** True when the page took the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
