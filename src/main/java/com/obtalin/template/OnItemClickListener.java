package com.obtalin.template;

import android.view.View;

/**
 * Clicks on the rows of a list.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    boolean onItemLongClick(int position);
}
