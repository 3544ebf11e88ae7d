/*
 * Centres a footer whose four show methods each swap in one string resource, so the last call
 * decides the message.
 */
package com.obtalin.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obtalin.R;

/**
 * A list's footer telling whether more is loading, there is no more, or loading failed.
 */
public class LoadMoreView extends TextView {
    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Raw pixels, not scaled by density.
        setPadding(0, 24, 0, 24);
        setTextColor(context.getColor(R.color.text_secondary));
    }

    public final void showLoading() {
        setText(R.string.loading);
    }

    public final void showNoMore() {
        setText(R.string.no_any_more);
    }

    public final void showEmpty() {
        setText(R.string.data_is_empty);
    }

    public final void showFailure() {
        setText(R.string.loaded_failed_click_to_retry);
    }
}
