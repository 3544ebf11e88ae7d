package com.obtalin.component.ultraptr;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;

/**
 * The frame of a refreshable list (its first child), refreshed when pulled down at the top. Its
 * header line shows while the list is refreshed, with the time of the refresh when showTime.
 */
public class PtrClassicFrameLayout extends PullToRefreshBase<View> {
    public TextView header;
    public boolean showTime;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (header != null) {
            String text = getContext().getString(R.string.ptr_refreshing);
            header.setText(showTime ? text + " " + DateFormat.format("HH:mm", System.currentTimeMillis()) : text);
            header.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }
}
