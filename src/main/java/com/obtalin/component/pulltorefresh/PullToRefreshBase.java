package com.obtalin.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one scrolling view (its first child: the one createRefreshableView makes, or else the
 * first from the layout). Pulling past its top (or bottom) by a fifth of its height, as the mode
 * allows, starts a refresh that lasts until onRefreshComplete; so does reaching the end of the
 * content in a mode that pulls from the end.
 */
public class PullToRefreshBase<T extends View> extends FrameLayout implements IPullToRefresh {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        default void onPullDownToRefresh() {
        }

        void onPullUpToRefresh();
    }

    public Mode mode = Mode.PULL_FROM_START;
    public OnRefreshListener2 listener;
    public boolean refreshing;
    public float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = createRefreshableView(context);
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The scrolling view a subclass makes itself; null when it comes from the layout. */
    public T createRefreshableView(Context context) {
        return null;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getRefreshableView() {
        return (T) getChildAt(0);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /** The end of the content was reached: one pull-up at a time goes to the listener. */
    public final void onEndReached() {
        if ((mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !refreshing && listener != null) {
            refreshing = true;
            listener.onPullUpToRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int direction = pullDirection(event.getY() - downY);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && direction != 0
                && Math.abs(event.getY() - downY) > getHeight() / 5f) {
            refreshing = true;
            if (listener != null) {
                if (direction > 0) {
                    listener.onPullDownToRefresh();
                } else {
                    listener.onPullUpToRefresh();
                }
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, 0 when none is allowed. */
    public final int pullDirection(float dy) {
        View view = getRefreshableView();
        if (!isEnabled() || refreshing || view == null || dy == 0) {
            return 0;
        }
        if (dy > 0 && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !view.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !view.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
