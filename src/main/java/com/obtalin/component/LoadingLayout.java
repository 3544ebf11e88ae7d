package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obtalin.R;
import com.obtalin.family.views.TipContentView;

/**
 * Lies over a list and shows one of its states: loading, empty, failed; or nothing, so the
 * content shows.
 */
public class LoadingLayout extends FrameLayout {
    public final ProgressBar loadingView;
    public final TipContentView emptyView;
    public final TipContentView failureView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = new TipContentView(context);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failureView = new TipContentView(context);
        failureView.setTipText(context.getString(R.string.load_failed));
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showContent();
    }

    public final TipContentView getEmptyView() {
        return emptyView;
    }

    public final TipContentView getFailureView() {
        return failureView;
    }

    public final void showLoading() {
        show(loadingView);
    }

    public final void showEmpty() {
        show(emptyView);
    }

    public final void showError() {
        show(failureView);
    }

    public final void showContent() {
        show(null);
    }

    public final void show(View state) {
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        failureView.setVisibility(state == failureView ? VISIBLE : GONE);
    }
}
