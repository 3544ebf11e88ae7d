/*
 * Turns NumberPicker into a wheel of indices. setItems sets the range 0 to n-1 and shows the
 * strings. The picker's value and scroll-state callbacks are forwarded to the two listener lists.
 * scrollState holds the last state, so only moves from idle to moving and from moving back to idle
 * reach scrolling listeners.
 */
package com.obtalin.component.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (a NumberPicker over their indices). Changing listeners hear every new
 * index, whether the user turned the wheel or setCurrentItem set it; scrolling listeners hear a
 * drag or fling start and end.
 */
public class WheelView extends NumberPicker {
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    public final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without wrapping, the first and last items are ends of the wheel.
        setWrapSelectorWheel(false);
        // The picker's inner text field cannot take focus, so items cannot be typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged(newVal);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                // Example: IDLE to TOUCH_SCROLL reports started, TOUCH_SCROLL to FLING reports
                // nothing, and FLING to IDLE reports finished.
                boolean wasIdle = scrollState == SCROLL_STATE_IDLE;
                scrollState = state;
                // A copy is iterated so a listener may add listeners during the callback without a
                // ConcurrentModificationException.
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    if (wasIdle && state != SCROLL_STATE_IDLE) {
                        listener.onScrollingStarted();
                    } else if (!wasIdle && state == SCROLL_STATE_IDLE) {
                        listener.onScrollingFinished();
                    }
                }
            }
        });
    }

    /** Shows these items, the first one current. */
    public void setItems(String[] items) {
        // The old array is cleared first so it is never read against the new range while min and
        // max change.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty array gives the range 0 to 0 with one blank entry, so the picker always holds a
        // value and getCurrentItem returns 0.
        setMaxValue(Math.max(items.length - 1, 0));
        setDisplayedValues(items.length == 0 ? new String[]{""} : items);
        setValue(0);
    }

    public int getCurrentItem() {
        return getValue();
    }

    /** The wheel is set without animation either way. */
    public void setCurrentItem(int index, boolean animated) {
        int old = getValue();
        // With wrapping off, NumberPicker clamps the value, so index 10 on five items becomes 4.
        // The listeners are notified only when the value actually moved, because a programmatic
        // setValue does not fire the picker's own change listener.
        setValue(index);
        if (getValue() != old) {
            notifyChanged(getValue());
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public final void notifyChanged(int index) {
        // A copy is iterated so a listener may register others while being notified.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(index);
        }
    }
}
