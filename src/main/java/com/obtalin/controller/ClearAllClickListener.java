/*
 * Empties the search field of the SearchHeaderController it was built with; whatever watches that
 * field then sees empty text.
 */
package com.obtalin.controller;

import android.view.View;

/**
 * Empties the search box.
 */
public class ClearAllClickListener implements View.OnClickListener {
    public final SearchHeaderController controller;

    public ClearAllClickListener(SearchHeaderController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.searchEdit.setText("");
    }
}
