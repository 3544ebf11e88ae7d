/*
 * Updates the share screen's counter on every edit of the comment field; the two other watcher
 * callbacks do nothing.
 */
package com.obtalin.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

/**
 * Shows the comment's length against its limit of 140, such as 12/140.
 */
public final class ShareTextWatcher implements TextWatcher {
    public final ShareActivity activity;

    public ShareTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is s.length() in UTF-16 units, so an emoji counts as 2, and the digits follow
        // the default locale.
        activity.limitTipsView.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 140));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
