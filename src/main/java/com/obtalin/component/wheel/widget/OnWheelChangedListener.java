package com.obtalin.component.wheel.widget;

/**
 * Told the new index each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(int newValue);
}
