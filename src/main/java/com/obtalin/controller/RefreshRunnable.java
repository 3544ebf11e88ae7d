package com.obtalin.controller;

import com.obtalin.manager.UserInfoManager;

/**
 * After my profile is saved: it is loaded again and the edit screen closes.
 */
public class RefreshRunnable implements Runnable {
    public final UserInfoEditController controller;

    public RefreshRunnable(UserInfoEditController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        UserInfoManager.getInstance().refreshUserInfo();
        controller.activity.finish();
    }
}
