package com.obtalin.adapter;

import android.content.Context;
import android.view.View;

import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.UserInfo;

/**
 * The users I follow, each with a box telling whether their updates show in my feed. A click
 * asks the server to change it (user.changeUserDynamicShow, see 1 show, 2 hide); the box keeps
 * the user's state until the reply changes it.
 */
public class FocusAdapter extends AttentionAdapter {
    public FocusAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindUserInfo(final Holder holder, final UserInfo info) {
        super.bindUserInfo(holder, info);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(info.showDynamic);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(info.showDynamic);
                SongDataMgr2.getInstance().request(null, "user.changeUserDynamicShow", "cmd", "user.changeUserDynamicShow",
                        "focusUid", String.valueOf(info.uid), "see", info.showDynamic ? "2" : "1");
            }
        });
    }
}
