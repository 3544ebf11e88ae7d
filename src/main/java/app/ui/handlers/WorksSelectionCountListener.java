/*
 * Updates the works screen when the selected set changes. The selection text shows the count, and
 * the action button is enabled only when at least one item is selected.
 */
package app.ui.handlers;

import com.obtalin.R;
import com.obtalin.adapter.ProductionAdapter;
import com.obtalin.fragments.MyWorksFragment;

import java.util.HashSet;

public final class WorksSelectionCountListener implements ProductionAdapter.onItemSelectListener {

    final private MyWorksFragment fragment;

    public WorksSelectionCountListener(MyWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectChanged(HashSet selection) {
        int count = selection.size();
        MyWorksFragment f = fragment;
        f.selectionText.setText(f.getString(R.string.select_many_song, count));
        f.actionButton.setEnabled(count > 0 ? true : false);
    }

}
