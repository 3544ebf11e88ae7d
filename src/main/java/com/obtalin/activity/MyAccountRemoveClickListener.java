/*
 * Removes the account stored in the clicked view's tag from the saved logins and from the
 * adapter's list.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.AppApplication;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.gson.AccountInfo;

public final class MyAccountRemoveClickListener implements View.OnClickListener {

    public final MyAccount.AccountAdapter holder;

    public MyAccountRemoveClickListener(MyAccount.AccountAdapter holder) {this.holder = holder;}

    @Override
    public final void onClick(View e) {
        AccountInfo info = (AccountInfo)e.getTag();
        if (info != null) {
            // Removing the account that is currently signed in logs out and restarts the app
            // instead, and the list is left untouched.
            if (info.uid == UserInfoManager.getInstance().uid) {
                AppApplication.logoutAndRestart();
                return;
            }

            ((MyAccount) holder.getContext()).loginManager.removeAccount(info.uid);
            int i = holder.data.indexOf(info);
            if (i >= 0 && i < holder.data.size()) {
                holder.data.remove(i);
                // Adapter positions are one higher than list indexes when a header row is shown,
                // so list index 2 becomes position 3.
                int pos = (holder.headerView != null) ? i + 1 : i;
                holder.notifyItemRemoved(pos);
            }
        }
    }
}
