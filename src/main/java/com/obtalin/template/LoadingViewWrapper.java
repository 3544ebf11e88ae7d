package com.obtalin.template;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtalin.R;

/**
 * The state over a list that has no rows: loading, empty or the error.
 */
public class LoadingViewWrapper {
    public TextView stateView;

    public void attach(ViewGroup parent) {
        stateView = new TextView(parent.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(parent.getResources().getColor(R.color.text_secondary));
        parent.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show(String text) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        stateView.setVisibility(View.GONE);
    }
}
