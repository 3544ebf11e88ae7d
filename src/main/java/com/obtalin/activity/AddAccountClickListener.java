/*
 * Handles the add-account button. Below Android 10 it first makes sure external storage can be
 * written. It then either warns that the account limit is reached or opens the user screen in
 * add-account mode.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obtalin.R;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.PermissionUtils;
import com.obtalin.util.TipHelper;

public final class AddAccountClickListener implements View.OnClickListener {
    public final MyAccount activity;

    public AddAccountClickListener(MyAccount activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (Build.VERSION.SDK_INT < 29) {
            // If the permission is not granted (0 is PERMISSION_GRANTED), it asks for it with
            // request code 46 and stops here. The same permission tip text is passed for both
            // messages of the handler.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                String title = PermissionUtils.getPermissionTip(R.string.permission_write_storage, activity);
                PermissionUtils.requestPermissions(activity, 46,
                        new PermissionUtils.AutoPermissionHandlerListener(activity, title, title, activity),
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                return;
            }
        }

        // At most three accounts are allowed. With three or more stored, a tip is shown; with two
        // or fewer, the add flow starts.
        if (activity.loginManager.getAccounts().size() >= 3) {
            TipHelper.showTip(R.string.account_limit_tip, Toast.LENGTH_SHORT);
        } else {
            // 去增加账号
            Intent intent = new Intent();
            intent.setClass(activity, UserHandlerActivity.class);
            intent.putExtra("FOR_ADD_ACCOUNT", true);
            ActivityManager.startActivity(intent);
        }
    }
}
