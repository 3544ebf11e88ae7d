/*
 * Forwards each finished edit of the keyword box to MelodySearchController.updateSearchState, with
 * false as its second argument.
 */
package com.obtalin.controller;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Each change of the keyword shows the history or suggestions for it.
 */
public final class SearchTextWatcher2 implements TextWatcher {
    public final MelodySearchController controller;

    public SearchTextWatcher2(MelodySearchController controller, int type) {
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every change, including text set by code, such as a tapped history entry
        // in SearchItemClickListener.
        controller.updateSearchState(s, false);
    }
}
