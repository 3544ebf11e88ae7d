/*
 * Customises the error view shown for the published-chorus list so it reads as an empty result. It
 * shows a "no chorus" message with an icon above it and hides the action button.
 */
package com.obtalin.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.template.LoadingViewWrapper;

public final class PublishedChorusEmptyViewWrapper extends LoadingViewWrapper {
    public final PublishedChorusActivity activity;

    public PublishedChorusEmptyViewWrapper (PublishedChorusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onBindErrorView(TextView textView, Button button) {
        textView.setText(R.string.tips_no_chorus);
        Drawable icon = activity.getResources().getDrawable(R.drawable.icon_happy_dv);

        // The drawable goes in the top slot at its intrinsic size, which places the icon above the
        // message text.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        // GONE removes the button from the layout entirely rather than just making it invisible.
        button.setVisibility(View.GONE);

        return true;
    }
}
