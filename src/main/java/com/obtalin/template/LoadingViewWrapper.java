package com.obtalin.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtalin.R;

/**
 * The loading, empty and error states shown over a list. Subclasses fill the empty and error
 * messages; the error button retries.
 */
public class LoadingViewWrapper {
    public LinearLayout stateView;
    public ProgressBar progressBar;
    public TextView message;
    public Button button;

    /** Puts the state view over the list's holder; retry runs when the error button is tapped. */
    public final void attach(ViewGroup holder, final Runnable retry) {
        Context context = holder.getContext();
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        stateView.addView(progressBar);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(0xff333333);
        stateView.addView(message);
        button = new Button(context);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.run();
            }
        });
        stateView.addView(button);
        holder.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        stateView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        show(true, false);
    }

    public final void showEmpty() {
        show(false, true);
        message.setText(R.string.no_any_more);
        button.setVisibility(View.GONE);
        setupEmptyView(message, button);
    }

    public final void showError() {
        show(false, true);
        message.setText(R.string.net_error);
        button.setText(R.string.loaded_failed_click_to_retry);
        button.setVisibility(View.VISIBLE);
        onBindErrorView(message, button);
    }

    public final void hide() {
        stateView.setVisibility(View.GONE);
    }

    public final void show(boolean loading, boolean text) {
        stateView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        message.setVisibility(text ? View.VISIBLE : View.GONE);
        button.setVisibility(View.GONE);
    }

    /** Fills the empty state; true when it did. */
    public boolean setupEmptyView(TextView textView, Button button) {
        return false;
    }

    /** Fills the error state; true when it did. */
    public boolean onBindErrorView(TextView message, Button actionButton) {
        return false;
    }
}
