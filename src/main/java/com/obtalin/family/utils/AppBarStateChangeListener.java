/*
 * Turns each app-bar offset into one of three states and calls the listener only when the state
 * changes, so scrolling within one state fires nothing.
 */
package com.obtalin.family.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Tells when the app bar becomes fully expanded, fully collapsed or in between.
 */
public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    public interface OnStateChangedListener {
        void updateActionTitleVisibility(State state);
    }

    public State currentState = State.IDLE;
    public OnStateChangedListener onStateChangedListener;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 is expanded; an offset whose size is at least the total scroll range, such as
        // -300 with a range of 300, is collapsed; anything else is idle.
        State state = verticalOffset == 0 ? State.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (state != currentState) {
            currentState = state;
            if (onStateChangedListener != null) {
                onStateChangedListener.updateActionTitleVisibility(state);
            }
        }
    }
}
