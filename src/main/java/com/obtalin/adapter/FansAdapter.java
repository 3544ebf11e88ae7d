package com.obtalin.adapter;

import android.content.Context;

import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.UserInfo;

/**
 * My fans, or the users who praised a song: one I do not follow is followed with its button;
 * for the others the button offers the choices about the user.
 */
public class FansAdapter extends AttentionAdapter {
    public FansAdapter(Context context) {
        super(context);
    }

    @Override
    public void onStateClick(int position) {
        UserInfo info = getItem(position).userInfo;
        if ((info.focusState & 1) == 0) {
            SongDataMgr.getInstance().follow(info.uid);
        } else {
            super.onStateClick(position);
        }
    }
}
