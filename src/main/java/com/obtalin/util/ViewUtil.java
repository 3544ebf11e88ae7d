package com.obtalin.util;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;

/**
 * Setting up shared views.
 */
public class ViewUtil {
    /** Gives the layout its refresh header line, at its top and hidden until a refresh. */
    public static void setupPtrHeader(PtrClassicFrameLayout layout, boolean showTime) {
        TextView header = new TextView(layout.getContext());
        header.setGravity(Gravity.CENTER);
        header.setTextColor(layout.getResources().getColor(R.color.text_secondary));
        header.setBackgroundColor(layout.getResources().getColor(R.color.action_bar_background));
        header.setVisibility(View.GONE);
        layout.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        layout.header = header;
        layout.showTime = showTime;
    }
}
