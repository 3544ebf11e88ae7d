/*
 * Copies a TextView's text to the system clipboard on a long press, using the application context
 * from AppApplication.
 */
package com.obtalin.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.obtalin.AppApplication;

public final class ClipboardLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) AppApplication.getAvalibleContext().getSystemService("clipboard");
        // The clicked view must be a TextView, or the cast throws. The clip label "sign" names the
        // copied plain text.
        ClipData clip = ClipData.newPlainText("sign", ((TextView) view).getText());
        clipboard.setPrimaryClip(clip);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
