package com.obtalin.component.slidingup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The screen's content with a panel (its last child, at the bottom) over it, either open at its
 * full height or closed down to its header (the panel's first child).
 */
public class SlidingUpPanelLayout extends FrameLayout {
    public enum PanelState {
        EXPANDED, COLLAPSED
    }

    public interface PanelSlideListener {
        void onPanelStateChanged(View panel, PanelState state);
    }

    public PanelState state = PanelState.EXPANDED;
    public PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public final void setPanelState(PanelState state) {
        this.state = state;
        View panel = getChildAt(getChildCount() - 1);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        View header = panel instanceof ViewGroup ? firstChild((ViewGroup) panel) : null;
        params.height = state == PanelState.EXPANDED || header == null ? ViewGroup.LayoutParams.WRAP_CONTENT : header.getHeight();
        panel.setLayoutParams(params);
        if (listener != null) {
            listener.onPanelStateChanged(panel, state);
        }
    }

    /** The panel's header: the first child, inside the fragment's own view when there is one. */
    static View firstChild(ViewGroup group) {
        View child = group.getChildAt(0);
        return child instanceof ViewGroup && group.getChildCount() == 1 && ((ViewGroup) child).getChildCount() > 0
                ? ((ViewGroup) child).getChildAt(0) : child;
    }
}
