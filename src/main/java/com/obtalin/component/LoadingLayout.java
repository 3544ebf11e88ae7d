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
 * Shows its content, or in its place a spinner, an empty tip or a failure tip with retry. The
 * retry goes to the reload callback unless the failure view gets its own handler.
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
        emptyView = new TipContentView(context);
        emptyView.setTipText(context.getString(R.string.data_is_empty));
        failureView = new TipContentView(context);
        failureView.showError();
        failureView.setOnTipViewHandler(new TipContentView.OnTipViewHandler() {
            @Override
            public void onTipButtonClick(View view) {
                if (reloadCallBack != null) {
                    showLoading();
                    reloadCallBack.onReload();
                }
            }
        });
        for (View v : new View[]{loadingView, emptyView, failureView}) {
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            v.setVisibility(GONE);
        }
    }

    public final void setOnReloadCallBack(OnReLoadCallBack callBack) {
        this.reloadCallBack = callBack;
    }

    public final View getEmptyView() {
        return emptyView;
    }

    public final View getFailureView() {
        return failureView;
    }

    public final void showLoading() {
        show(loadingView);
    }

    public final void showContent() {
        show(null);
    }

    public final void showEmpty() {
        show(emptyView);
    }

    public final void showFailure() {
        show(failureView);
    }

    /** One of the state views, or the content when state is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == failureView;
            child.setVisibility(isState ? (child == state ? VISIBLE : GONE) : (state == null ? VISIBLE : INVISIBLE));
        }
    }
}
