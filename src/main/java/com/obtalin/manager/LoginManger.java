package com.obtalin.manager;

import com.obtalin.AppData;
import com.obtalin.Configure;

/**
 * Which account is logged in, as the settings remember it.
 */
public class LoginManger {
    public static LoginManger instance;

    public static synchronized LoginManger getInstance() {
        if (instance == null) {
            instance = new LoginManger();
        }
        return instance;
    }

    public final void onLogin(int uid) {
        AppData.instance.tokenInfo.uid = uid;
        UserInfoManager.getInstance().uid = uid;
    }

    public final void saveUid(int uid) {
        Configure.getInstance().preferences.putInt("NCONFIG_LAST_UID", uid).apply();
    }

    /** The account's stored token is forgotten, so the next start asks to log in. */
    public final void logout(int uid) {
        Configure configure = Configure.getInstance();
        if (configure.getUid() == uid) {
            configure.preferences.putString("NCONFIG_LAST_TOKEN", "").apply();
        }
    }
}
