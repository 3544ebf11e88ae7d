package com.obtalin.fragments;

import android.os.Bundle;

/**
 * The in-app web page's share dialog, for the page given as arguments "title" and "url".
 */
public class WebActionDialogFragment extends BaseShareActionDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = requireArguments().getString("title");
        url = requireArguments().getString("url");
    }
}
