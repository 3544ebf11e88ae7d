package com.obtalin.family.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip text with an optional button under it (retry and the like).
 */
public class TipContentView extends LinearLayout {
    public final TextView tipView;
    public final Button button;

    public interface OnTipViewHandler {
        void onTipButtonClick(View view);
    }

    public TipContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView);
        button = new Button(context);
        button.setVisibility(GONE);
        addView(button);
    }

    public final void setTipText(String text) {
        tipView.setText(text);
    }

    public final void setRetryText(String text) {
        button.setText(text);
        showButton();
    }

    public final void showButton() {
        button.setVisibility(VISIBLE);
    }

    public final void setOnTipViewHandler(final OnTipViewHandler handler) {
        button.setOnClickListener(handler::onTipButtonClick);
    }
}
