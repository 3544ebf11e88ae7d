/*
 * A centered vertical stack of a tip text above a button that starts hidden. Setting the button
 * text also shows the button. showEmpty hides the button again, while showError sets the network
 * error text and shows a retry button. Taps go to handler when one is set.
 */
package com.obtalin.family.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.R;

/**
 * A tip text with an optional button under it (for example "failed, tap to retry").
 */
public class TipContentView extends LinearLayout {
    public interface OnTipViewHandler {
        void onTipButtonClick(View view);
    }

    public final TextView tipText;
    public final Button button;
    public OnTipViewHandler handler;

    public TipContentView(Context context) {
        this(context, null);
    }

    public TipContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An id given in XML is kept; only a view without one gets tip_view.
        if (getId() == NO_ID) {
            setId(R.id.tip_view);
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(0xff333333);
        tipText.setId(R.id.tips_info_tv);
        addView(tipText);
        button = new Button(context);
        button.setVisibility(GONE);
        // handler is read at tap time, so it can be set or changed after construction; with none,
        // the tap does nothing.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.onTipButtonClick(v);
                }
            }
        });
        button.setId(R.id.tips_action_tv);
        addView(button);
    }

    public final void setTipText(String text) {
        tipText.setText(text);
    }

    public final void setButtonText(String text) {
        button.setText(text);
        showButton();
    }

    public final void showButton() {
        button.setVisibility(VISIBLE);
    }

    public final void setOnTipViewHandler(OnTipViewHandler handler) {
        this.handler = handler;
    }

    /** The retry button under the failure tip. */
    public final void resetFailureTip() {
        setButtonText(getContext().getString(R.string.loaded_failed_click_to_retry));
    }

    public final void showEmpty(String message) {
        tipText.setText(message);
        // An empty state has nothing to retry, so the button is hidden.
        button.setVisibility(GONE);
    }

    public final void showError() {
        tipText.setText(R.string.net_error);
        // The text is set first, then the retry label, which also makes the button visible.
        resetFailureTip();
    }
}
