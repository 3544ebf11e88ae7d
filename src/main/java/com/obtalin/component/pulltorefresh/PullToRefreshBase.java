package com.obtalin.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view and tells its listener when the user pulls for more at its end. The
 * mode says which pulls are taken.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    public enum Mode {
        DISABLED, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        default void onPullDownToRefresh() {
        }

        void onPullUpToRefresh();
    }

    public final T refreshableView;
    public Mode mode = Mode.PULL_FROM_END;
    public OnRefreshListener2<T> refreshListener;
    public boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** The end of the content was reached: one pull-up at a time goes to the listener. */
    public final void onEndReached() {
        if (mode == Mode.PULL_FROM_END && !refreshing && refreshListener != null) {
            refreshing = true;
            refreshListener.onPullUpToRefresh();
        }
    }
}
