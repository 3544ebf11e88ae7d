/*
 * Reacts to each scroll change with two optional checks: it maps the scroll offset to a title
 * alpha against the effect view's height, and it tells the enter listener when the enter view's
 * top crosses the title view's bottom. Each check runs only once its views and listener are set.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that fades a title in as its header (the effect view) scrolls away, and tells
 * when a watched view has scrolled under the title.
 */
public class AlphaScrollView extends ScrollView {
    public interface OnTitleAlphaListener {
        void onAlphaChanged(int alpha);
    }

    public interface OnEnterListener {
        void onEnter(boolean entered);
    }

    public OnTitleAlphaListener alphaListener;
    public View effectView;
    public View enterView;
    public View titleView;
    public OnEnterListener enterListener;
    public boolean entered;

    public AlphaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnTitleAlphaListener(OnTitleAlphaListener listener) {
        alphaListener = listener;
    }

    public final void setEffectView(View view) {
        effectView = view;
    }

    public final void setEnterView(View view, View title, OnEnterListener listener) {
        enterView = view;
        titleView = title;
        enterListener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (alphaListener != null && effectView != null) {
            // The height is at least 1, so an unmeasured header cannot divide by zero; with a 400
            // px header, scrolling 200 px gives alpha 127.
            int height = Math.max(effectView.getHeight(), 1);
            alphaListener.onAlphaChanged(Math.min(255, Math.max(0, t * 255 / height)));
        }
        if (enterListener != null && enterView != null && titleView != null) {
            boolean now = enterView.getTop() - t < titleView.getBottom();
            // The listener hears only changes of state, not every scroll.
            if (now != entered) {
                entered = now;
                enterListener.onEnter(now);
            }
        }
    }
}
