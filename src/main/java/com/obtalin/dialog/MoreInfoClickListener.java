/*
 * Forwards a click on a more-info item to the dialog's moreClickListener, passing the view and the
 * dialog; the click is ignored when no listener is set.
 */
package com.obtalin.dialog;

import android.view.View;

public final class MoreInfoClickListener implements View.OnClickListener {
    public final MoreInfoDialog dialog;

    public MoreInfoClickListener(MoreInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must be an Integer, or the cast and unboxing throw.
        int type = (Integer) v.getTag();
        MoreInfoDialog.OnMoreClickListener clickListener = dialog.moreClickListener;
        if (clickListener != null) {
            clickListener.onMoreItemClick(v, dialog);
        }
    }
}
