/*
 * Keeps the logged-in uid in AppData and UserInfoManager, and keeps the saved accounts as a JSON
 * list in Configure's preferences. Every change to that list goes through store, which writes it
 * and then calls onAccountListChanged on each open screen that implements the listener. The change
 * type is 0 for a logout, 1 for a save and 2 for a removal.
 */
package com.obtalin.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.model.gson.AccountInfo;
import com.utils.GsonTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which account is logged in, and the accounts saved on this device (newest first), as the
 * settings remember them. Open screens that implement OnAccountListChangeListener hear of changes.
 */
public class LoginManger {
    public static LoginManger instance;

    public interface OnAccountListChangeListener {
        void onAccountListChanged(int changeType);
    }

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
        // The saved last token is cleared only when this uid is the current one; logging out any
        // other account leaves that setting alone.
        if (configure.getUid() == uid) {
            configure.preferences.putString("NCONFIG_LAST_TOKEN", "").apply();
        }
        List<AccountInfo> accounts = getAccounts();
        for (AccountInfo account : accounts) {
            if (account.uid == uid) {
                // Tokens in the saved list are blanked instead of removed, so the account stays
                // listed and can be picked again.
                account.token = "";
            }
        }
        store(accounts, 0);
    }

    public final List<AccountInfo> getAccounts() {
        String json = Configure.getInstance().preferences.getString("NCONFIG_ACCOUNTS", "");
        List<AccountInfo> list = TextUtils.isEmpty(json) ? null
                : GsonTools.gson.fromJson(json, new TypeToken<List<AccountInfo>>() {}.getType());
        // A missing setting and a JSON null both give an empty mutable list, so callers can add to
        // it and remove from it.
        return list == null ? new ArrayList<>() : list;
    }

    /** Adds the account, or replaces the one with its uid. */
    public final void saveAccount(AccountInfo info) {
        List<AccountInfo> accounts = getAccounts();
        // Drops every entry with this uid first, so afterwards the uid appears exactly once.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).uid == info.uid) {
                accounts.remove(i);
            }
        }
        accounts.add(info);
        // Sorts by timestamp, highest first. Collections.sort is stable, so among equal timestamps
        // the new account, which was appended last, comes after the others.
        Collections.sort(accounts, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        Configure.getInstance().preferences.putString("NCONFIG_LAST_ACCOUNT_INFO", GsonTools.gson.toJson(info));
        store(accounts, 1);
    }

    public final void removeAccount(int uid) {
        List<AccountInfo> accounts = getAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).uid == uid) {
                accounts.remove(i);
            }
        }
        store(accounts, 2);
    }

    public final void store(List<AccountInfo> accounts, int changeType) {
        Configure.getInstance().preferences.putString("NCONFIG_ACCOUNTS", GsonTools.gson.toJson(accounts)).apply();
        // Walks a copy, so a listener that opens or closes screens does not change the list while
        // it is being iterated.
        for (Activity activity : new ArrayList<>(ActivityManager.activities)) {
            if (activity instanceof OnAccountListChangeListener) {
                ((OnAccountListChangeListener) activity).onAccountListChanged(changeType);
            }
        }
    }
}
