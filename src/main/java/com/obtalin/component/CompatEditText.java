/*
 * Inflates as a plain AppCompatEditText, adding no behaviour of its own.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text input field.
 */
public class CompatEditText extends AppCompatEditText {
    public CompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
