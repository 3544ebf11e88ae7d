package com.obtalin.component.ultraptr;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtalin.R;

/**
 * The frame of a refreshable list: its header line shows while the list is refreshed, with the
 * time of the refresh when showTime.
 */
public class PtrClassicFrameLayout extends FrameLayout {
    public TextView header;
    public boolean showTime;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setRefreshing(boolean refreshing) {
        if (header != null) {
            String text = getContext().getString(R.string.ptr_refreshing);
            header.setText(showTime ? text + " " + DateFormat.format("HH:mm", System.currentTimeMillis()) : text);
            header.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }
}
