package com.obtalin.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obtalin.manager.ActivityManager;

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

    /**
     * Each child of entries opens the screen whose class its tag names; "class?key=value" adds
     * that one string extra.
     */
    public final void bindEntries(ViewGroup entries) {
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] target = ((String) v.getTag()).split("[?=]");
                    Intent intent = new Intent().setClassName(v.getContext(), target[0]);
                    if (target.length == 3) {
                        intent.putExtra(target[1], target[2]);
                    }
                    ActivityManager.startActivity(intent);
                }
            });
        }
    }

    /** True when the page took the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
