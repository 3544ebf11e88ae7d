package com.obtalin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The red packet of a work: its icon and what is happening (1 opening, 2 opened, 3 none left).
 */
public class RedWalletView extends LinearLayout {
    public int status;
    public final ImageView icon;
    public final TextView text;

    public RedWalletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        text = new TextView(context);
        addView(icon);
        addView(text);
    }
}
