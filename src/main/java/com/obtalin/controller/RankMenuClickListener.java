/*
 * Opens a two-item AttenDialogFragment that lists giftText then fanText, and passes the tapped
 * position to AttentionMenuClickListener.openRank with the owning UserInfoController. Position 0
 * is giftText and 1 is fanText, so the order of this array decides which ranking each item opens.
 */
package com.obtalin.controller;

import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.obtalin.im.fragments.AttenDialogFragment;

/**
 * Asks which gift ranking to open: by wealth (gifts sent) or by popularity (gifts received).
 */
public class RankMenuClickListener implements View.OnClickListener {
    public final UserInfoController controller;
    public final String giftText;
    public final String fanText;

    public RankMenuClickListener(UserInfoController controller, String giftText, String fanText) {
        this.controller = controller;
        this.giftText = giftText;
        this.fanText = fanText;
    }

    @Override
    public void onClick(View v) {
        final AttenDialogFragment dialog = AttenDialogFragment.newInstance(new String[]{giftText, fanText}, null);
        // The listener is set on the field after newInstance and before show, so it is in place
        // before any item can be tapped.
        dialog.itemClickListener = new AttenDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, Parcelable data) {
                AttentionMenuClickListener.openRank(controller, position);
            }
        };
        dialog.show(controller.activity.getSupportFragmentManager(), "AttenDialogFragment");
    }
}
