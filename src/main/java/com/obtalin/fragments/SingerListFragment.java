/*
 * Builds a list fragment for one singer category and adds that category to every page request that
 * the inherited list loader makes.
 */
package com.obtalin.fragments;

import android.os.Bundle;

import com.obtalin.url.URLParam;

/**
 * Singers of one type (1 male, 2 female, 3 bands) that cmd lists.
 */
public class SingerListFragment extends SimpleCmdListFragment {
    public static SingerListFragment newInstance(String cmd, int fromType, int type, boolean autoLoad, boolean loadMore, boolean lazy) {
        Bundle args = createArgs(cmd, autoLoad, loadMore, lazy, null);
        args.putInt("key_from_type", fromType);
        args.putInt("type", type);
        SingerListFragment fragment = new SingerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addExtraParams(String cmd, URLParam param, int page) {
        super.addExtraParams(cmd, param, page);
        // The "type" stored by newInstance goes out as a string on each page request, after the
        // base class's own parameters; a bundle without it sends "0".
        param.put("type", String.valueOf(requireArguments().getInt("type")));
    }
}
