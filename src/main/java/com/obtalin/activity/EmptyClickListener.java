/*
 * A click listener that does nothing, for places that require one, such as the backup loading
 * dialog.
 */
package com.obtalin.activity;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View e) {

    }
}
