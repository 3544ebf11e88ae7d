package com.obtalin.component;

import android.widget.Toast;

import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.MVCHelper;
import com.obtalin.util.TipHelper;

/**
 * The end of the song search results: a page that could not be loaded is told in a tip.
 */
public class MelodySearchMoreView implements MVCHelper.LoadMoreView {
    @Override
    public void showFail(Exception e) {
        TipHelper.showTip(R.string.load_failed, Toast.LENGTH_SHORT);
    }
}
