package com.obtalin.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the hint while the search box is empty and the clear button while it is not, and runs
 * the search 300 ms after the last change.
 */
public class SearchTextWatcher implements TextWatcher {
    public final SearchHeaderController controller;
    public final View hintView;

    public SearchTextWatcher(SearchHeaderController controller, View hintView) {
        this.controller = controller;
        this.hintView = hintView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = s.length() == 0;
        hintView.setVisibility(empty ? View.VISIBLE : View.GONE);
        controller.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        controller.handler.removeCallbacks(controller.searchTask);
        controller.handler.postDelayed(controller.searchTask, 300);
    }
}
