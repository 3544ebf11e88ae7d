package com.obtalin.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view; pulling past its start or its end (as the mode allows) asks the
 * listener to refresh or to load more, once, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** U: pulled past the start (refresh); n: pulled past the end (load more). */
    public interface OnRefreshListener2<V extends View> {
        void U();

        void n();
    }

    public Mode mode = Mode.PULL_FROM_START;
    public OnRefreshListener2<T> listener;
    public boolean refreshing;
    public final T refreshableView;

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

    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** The view was pulled past its start (end = false) or its end. */
    public final void onPulled(boolean end) {
        boolean allowed = mode == Mode.BOTH || mode == (end ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        if (!allowed || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        if (end) {
            listener.n();
        } else {
            listener.U();
        }
    }
}
