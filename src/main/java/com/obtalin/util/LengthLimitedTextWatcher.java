/*
 * Recomputes whether a button is enabled from the current lengths of several text fields, at
 * construction and after each text change it is told of. Every call rereads all inputs, so it does
 * not matter which field changed.
 */
package com.obtalin.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Enables a button only while every input holds at least its minimum number of characters.
 */
public class LengthLimitedTextWatcher implements TextWatcher {
    public final View button;
    public final TextView[] inputs;
    public final int[] minLengths;

    public LengthLimitedTextWatcher(View button, TextView[] inputs, int[] minLengths) {
        this.button = button;
        this.inputs = inputs;
        this.minLengths = minLengths;
        // The argument is ignored, so null is enough to set the button's starting state.
        afterTextChanged(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enabled = true;
        for (int i = 0; i < inputs.length; i++) {
            // inputs and minLengths pair by index, and minLengths needs at least inputs.length
            // entries. Example: lengths 3 and 5 against minimums 4 and 5 give false. With no
            // inputs the button is enabled.
            enabled &= inputs[i].length() >= minLengths[i];
        }
        button.setEnabled(enabled);
    }
}
