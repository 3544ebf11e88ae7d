package com.obtalin.activity;

import android.view.View;

/**
 * A tap on the photo wall's guide picture hides it.
 */
public final class PhotoGuideClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
