package com.obtalin.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A scrolling view that asks its listener for more when it is pulled past its end; one request
 * at a time, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    public enum Mode {
        DISABLED, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullUpToRefresh();
    }

    public final T refreshableView;
    public Mode mode = Mode.PULL_FROM_END;
    public OnRefreshListener2<T> listener;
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
        this.listener = listener;
    }

    /** The view reached its end: in PULL_FROM_END the listener is asked for more. */
    public final void onReachedEnd() {
        if (mode == Mode.PULL_FROM_END && !refreshing && listener != null) {
            refreshing = true;
            listener.onPullUpToRefresh();
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }
}
