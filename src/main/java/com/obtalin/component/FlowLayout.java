package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Children side by side, wrapping to a new row when a row is full.
 */
public class FlowLayout extends com.google.android.material.internal.FlowLayout {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
