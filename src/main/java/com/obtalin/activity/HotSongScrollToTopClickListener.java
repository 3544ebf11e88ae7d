/*
 * Returns a HotSongActivity's list to its top and reloads it when clicked.
 */
package com.obtalin.activity;

import android.view.View;

public final class HotSongScrollToTopClickListener implements View.OnClickListener {
    public final HotSongActivity activity;

    public HotSongScrollToTopClickListener(HotSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both fields are null-checked because the click may arrive before the activity has set
        // them. The scroll happens first, so the refreshed data is shown from position 0.
        if (activity.recyclerView != null) {
            activity.recyclerView.scrollToPosition(0);
        }

        if (activity.mvcHelper != null) {
            activity.mvcHelper.refresh(false);
        }
    }
}
