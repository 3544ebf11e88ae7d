package com.obtalin.component.wheel.widget;

/**
 * Told when the user starts dragging or flinging a wheel, and when it comes to rest.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted();

    void onScrollingFinished();
}
