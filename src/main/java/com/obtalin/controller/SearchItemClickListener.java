package com.obtalin.controller;

import android.view.View;
import android.widget.AdapterView;

/**
 * A history entry or suggestion that is tapped becomes the keyword and is searched.
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final MelodySearchController controller;

    public SearchItemClickListener(MelodySearchController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyword = (String) parent.getItemAtPosition(position);
        controller.searchEdit.setText(keyword);
        controller.searchEdit.setSelection(keyword.length());
        controller.search(keyword);
    }
}
