/*
 * Toggles the account list between normal mode and delete mode. It flips the adapter's deleteMode,
 * hides the add-account button while deleting, switches the edit button's text between edit and
 * done, and redraws every row.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;

public final class MyAccountEditToggleListener implements View.OnClickListener {

    public final MyAccount activity;

    public MyAccountEditToggleListener(MyAccount activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        MyAccount host = activity;
        MyAccount.AccountAdapter accountAdapter = host.accountAdapter;
        boolean deleteMode = accountAdapter.deleteMode;
        accountAdapter.deleteMode = deleteMode ^ true;
        // 4 is View.INVISIBLE, which keeps the button's space in the layout, and 0 is
        // View.VISIBLE.
        host.addAccountButton.setVisibility((accountAdapter.deleteMode ? 4 : 0));
        if (host.accountAdapter.deleteMode) {
            host.editButton.setText(R.string.done);
        } else {
            host.editButton.setText(R.string.edit);
        }
        host.accountAdapter.notifyDataSetChanged();
    }
}
