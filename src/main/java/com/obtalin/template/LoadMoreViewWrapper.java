package com.obtalin.template;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtalin.R;

/**
 * "Loading more" at the foot of a list while its next page loads.
 */
public class LoadMoreViewWrapper {
    public TextView footerView;

    public void attach(ViewGroup parent) {
        footerView = new TextView(parent.getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(R.string.load_more);
        footerView.setTextColor(parent.getResources().getColor(R.color.text_secondary));
        footerView.setVisibility(TextView.GONE);
        parent.addView(footerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show(boolean loading) {
        footerView.setVisibility(loading ? TextView.VISIBLE : TextView.GONE);
    }
}
