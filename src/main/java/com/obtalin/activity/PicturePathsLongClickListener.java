/*
 * On a long press, copies the url of the photo at the pager's current position to the clipboard as
 * plain text labelled url, then shows a copied tip.
 */
package com.obtalin.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.obtalin.R;
import com.obtalin.model.PhotoInfo;
import com.obtalin.util.TipHelper;

import java.util.ArrayList;

/**
 * A long press on "save" copies the shown picture's address.
 */
public final class PicturePathsLongClickListener implements View.OnLongClickListener {
    public final PictureActivity activity;
    public final ArrayList<PhotoInfo> photos;

    public PicturePathsLongClickListener(PictureActivity activity, ArrayList<PhotoInfo> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false on an empty list leaves the press unconsumed, so other long-press
        // handling may still run.
        if (photos.isEmpty()) {
            return false;
        }
        // Assumes the pager's positions match the indices of the photo list.
        String url = photos.get(activity.viewPager.getCurrentItem()).url;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        TipHelper.showTip(R.string.copied, 0);
        return true;
    }
}
