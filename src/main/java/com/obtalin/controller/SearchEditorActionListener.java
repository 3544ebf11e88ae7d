/*
 * Handles the keyboard's search action by passing the trimmed text of the field to
 * MelodySearchController.search.
 */
package com.obtalin.controller;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches the typed keyword.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MelodySearchController controller;

    public SearchEditorActionListener(MelodySearchController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            controller.search(v.getText().toString().trim());
            // Returning true marks the action as handled; any other action returns false and keeps
            // its default behaviour.
            return true;
        }
        return false;
    }
}
