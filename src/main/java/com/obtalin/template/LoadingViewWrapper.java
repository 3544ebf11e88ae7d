/*
 * init inflates the state layout into the parent frame, on top of the list, and hides it. The
 * helper is the list's loader, which the retry button refreshes. Each show method chooses which of
 * the spinner and the message box is visible. Subclasses override onBindErrorView to supply the
 * empty state's message and button.
 */
package com.obtalin.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;

/**
 * The loading, empty and failed states of a list, laid over it. A failed load offers a retry.
 */
public class LoadingViewWrapper implements View.OnClickListener {
    public View loadingView;
    public View stateView;
    public TextView messageView;
    public Button actionButton;
    public MVCUltraHelper helper;

    public void init(FrameLayout parent, MVCUltraHelper helper) {
        this.helper = helper;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_state, parent, false);
        parent.addView(view);
        loadingView = view.findViewById(R.id.load_state_loading);
        stateView = view.findViewById(R.id.load_state_box);
        messageView = view.findViewById(R.id.load_state_message);
        actionButton = view.findViewById(R.id.load_state_action);
        // The overlay starts fully hidden until a load begins.
        restore();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
    }

    /** The empty list: the subclass binds its message and button, else a plain message shows. */
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        // Removes any icon an earlier binding put on the message.
        messageView.setCompoundDrawables(null, null, null, null);
        // The button is shown before binding so a subclass finds it visible. It is hidden again if
        // nothing was bound.
        actionButton.setVisibility(View.VISIBLE);
        if (!onBindErrorView(messageView, actionButton)) {
            messageView.setText(R.string.social_list_empty);
            actionButton.setVisibility(View.GONE);
        }
    }

    public void showFail() {
        loadingView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        messageView.setCompoundDrawables(null, null, null, null);
        messageView.setText(R.string.load_failed);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.retry);
        // Only showFail sets this listener. An empty state shown after a failure still retries on
        // click unless the subclass sets its own listener.
        actionButton.setOnClickListener(this);
    }

    public void restore() {
        loadingView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
    }

    /** Retry. */
    @Override
    public void onClick(View v) {
        helper.refresh(true);
    }

    /** Binds the empty list's message and button; true when it did. */
    public boolean onBindErrorView(TextView message, Button actionButton) {
        // Returning false makes showEmpty fall back to the plain empty message with no button.
        return false;
    }
}
