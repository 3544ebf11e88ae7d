/*
 * Adds a progress bar and two tip views to the children inflated from the layout. show walks every
 * child and keeps either the one requested state view visible or every non-state child. A tap on
 * the failure view's button goes to the reload callback when one is set. Construction ends in the
 * content state, so the state views stay hidden until a state method is called.
 */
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
 * Shows either its content (the children from the layout; an empty layout lies over a list), a
 * spinner, an empty message or a failure message whose button asks the callback to load again.
 */
public class LoadingLayout extends FrameLayout {
    public interface OnReLoadCallBack {
        default void onReload() {
        }
    }

    public final ProgressBar loadingView;
    public final TipContentView emptyView;
    public final TipContentView failureView;
    public OnReLoadCallBack reloadCallBack;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = new TipContentView(context);
        emptyView.setId(R.id.tip_view);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failureView = new TipContentView(context);
        failureView.setId(R.id.tip_view);
        // Only the failure view gets text and a button here; the empty view is left without text.
        failureView.setTipText(context.getString(R.string.net_error));
        failureView.setButtonText(context.getString(R.string.loaded_failed_click_to_retry));
        failureView.setOnTipViewHandler(new TipContentView.OnTipViewHandler() {
            @Override
            public void onTipButtonClick(View view) {
                // With no callback set, the retry tap does nothing.
                if (reloadCallBack != null) {
                    reloadCallBack.onReload();
                }
            }
        });
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hides all three state views at once.
        showContent();
    }

    public final View getEmptyView() {
        return emptyView;
    }

    public final View getFailureView() {
        return failureView;
    }

    public final void setOnReloadCallBack(OnReLoadCallBack callBack) {
        reloadCallBack = callBack;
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

    /** The given state view alone, or with null the content children. */
    public final void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // State views are recognised by identity, so any other child, however it was added,
            // counts as content.
            boolean stateView = child == loadingView || child == emptyView || child == failureView;
            // With null the test flips: state views go GONE and the rest VISIBLE; otherwise only
            // the matching view stays, so showEmpty hides the content, the spinner and the failure
            // view.
            child.setVisibility((state == null ? !stateView : child == state) ? VISIBLE : GONE);
        }
    }
}
