/*
 * Holds the main activity for the radio button manager's listener interface and adds no methods of
 * its own.
 */
package com.obtalin.activity;

public final class RadioBtnListener implements MainActivity.RadioBtnManager.Listener {
    public final MainActivity activity;

    public RadioBtnListener(MainActivity activity) {
        this.activity = activity;
    }
}
