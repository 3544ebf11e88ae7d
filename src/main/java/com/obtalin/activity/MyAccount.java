/*
 * Account management screen that shows the signed-in account with its password status and lists
 * saved accounts in a RecyclerView with switch and delete actions. It also offers add-account and
 * logout buttons. loadAccountList reads accounts from LoginManger and, when the signed-in uid is
 * missing, restores or builds an entry, puts it first and saves it. onInitContent and
 * onAccountListChanged both use that list to set the current-account label, the password status
 * and the adapter data. Password status can also change through a ClientEvent from EventBus, which
 * is registered in onInitContent and unregistered in onPreDestroy.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.LoginManger;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.model.gson.AccountInfo;
import com.obtalin.util.DividerItemDecoration;
import com.obtalin.util.PermissionUtils;
import com.obtalin.util.ResUtils;
import com.obtalin.util.Util;
import com.utils.GsonTools;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implements the account-list callback and a permission callback interface whose two methods have
 * empty bodies here.
 */
public class MyAccount extends BaseActivity implements PermissionUtils.OnPermissionHandlerListener, View.OnClickListener, LoginManger.OnAccountListChangeListener {
    /**
     * Created in onInitContent; onAccountListChanged checks it for null before replacing its data.
     */
    public AccountAdapter accountAdapter;
    public LoginManger loginManager;
    public TextView editButton;
    public TextView addAccountButton;
    /**
     * The three password views are written by updatePasswordStatus, so they must be assigned
     * before its first call.
     */
    public ImageView passwordStatusIcon;
    public TextView passwordStatusDesc;
    public TextView passwordSettingButton;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.act_myaccount);
        loginManager = LoginManger.getInstance();
        TextView titleTextView = (TextView) findViewById(R.id.action_title);
        titleTextView.setText(R.string.my_account);
        passwordStatusIcon = (ImageView) findViewById(R.id.icon_password_status);
        passwordStatusDesc = (TextView) findViewById(R.id.password_status_desc);
        passwordSettingButton = (TextView) findViewById(R.id.account_password_setting);
        passwordSettingButton.setOnClickListener(new AccountPasswordClickListener());
        addAccountButton = (TextView) findViewOnClick(R.id.btn_add_account, new AddAccountClickListener(this));
        findViewOnClick(R.id.btn_logout,  this);
        editButton = (TextView) findViewById(R.id.action_right);

        editButton.setText(R.string.edit);
        // The edit action starts hidden; its toggle listener is attached anyway so it works once
        // the view is shown.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(new MyAccountEditToggleListener(this));

        TextView currentAccount = (TextView) findViewById(R.id.tv_cur_account);
        // The label and password status come from the entry whose uid equals the signed-in uid.
        // loadAccountList adds an entry when none matches, but a restored entry keeps its own uid,
        // so the loop can still find nothing.
        List<AccountInfo> list = loadAccountList();
        for (AccountInfo account : list) {
            if (account.uid == UserInfoManager.getInstance().uid) {
                currentAccount.setText(account.account);
                // The password field is a boolean telling whether a password has been set.
                updatePasswordStatus(account.password);
                break;
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcy_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(true, new ColorDrawable(ResUtils.getColor(R.color.dm_color_divider)),
                                        Util.dp2px(this, 0.5f), false, false));
        accountAdapter = new AccountAdapter(this);
        accountAdapter.setData(list);
        recyclerView.setAdapter(accountAdapter);
        // Registration comes after every view that the event handler writes to exists, and is
        // undone in onPreDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onAccountListChanged(int changeType) {
        List<AccountInfo> list = loadAccountList();
        TextView currentAccount = (TextView) findViewById(R.id.tv_cur_account);
        for (AccountInfo account : list) {
            if (account.uid == UserInfoManager.getInstance().uid) {
                currentAccount.setText(account.account);
                updatePasswordStatus(account.password);
                break;
            }
        }
        if (accountAdapter != null) {
            accountAdapter.setData(list);
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the saved accounts for the signed-in uid; when one matches, the list is returned
     * unchanged.
     */
    public final List<AccountInfo> loadAccountList() {
        List<AccountInfo> list = loginManager.getAccounts();
        AccountInfo accountInfo = null;
        for (AccountInfo account : list) {
            if (account.uid == UserInfoManager.getInstance().uid) {
                accountInfo = account;
                break;
            }
        }
        // Current user is not among the saved accounts: restore or build an entry and save it
        if (accountInfo == null) {
            String lastAccountInfoStr = Configure.getInstance().preferences.getString("NCONFIG_LAST_ACCOUNT_INFO",
                                        null);
            // The first fallback is the last account info stored as JSON in preferences. A parse
            // failure is printed and leaves accountInfo null, so the next fallback runs.
            if (!TextUtils.isEmpty(lastAccountInfoStr)) {
                try {
                    accountInfo = GsonTools.gson.fromJson(lastAccountInfoStr, AccountInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The last fallback builds an entry from the last login method, the profile nick if a
            // profile is loaded, the uid and the current token. Its account label is the uid as
            // text, so uid 10234 shows as "10234".
            if (accountInfo == null) {
                accountInfo = new AccountInfo();
                accountInfo.loginWay = Configure.getInstance().preferences.getString("NCONFIG_LAST_LOGIN_METHOD",
                                        "");
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    accountInfo.nick = userInfo.nick;
                }
                accountInfo.uid = UserInfoManager.getInstance().uid;
                accountInfo.account = String.valueOf(accountInfo .uid);
                accountInfo.token = AppData.instance.tokenInfo.token;
            }
            // Either fallback gets a fresh timestamp, is inserted at index 0 so it lists first,
            // and is passed to saveAccount.
            accountInfo.timestamp = System.currentTimeMillis();
            list.add(0, accountInfo);
            loginManager.saveAccount(accountInfo);
        }
        return list;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 130 marks a return from the password page; on RESULT_OK the account status
        // is requested again so the password views can be refreshed.
        if (requestCode == 130) {
            if (resultCode == RESULT_OK) {
                //重新获取密码设置状态
                SongDataMgr2.getInstance().request(null,
                        "user.getAccountStatus", "cmd", "user.getAccountStatus");
            }
        } else {
            // Any other request code that comes back with RESULT_OK closes this screen.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * deleteMode is read only when a row binds, so changing it affects rows once they are bound
     * again.
     */
    public final class AccountAdapter extends BaseRecyclerAdapter {
        public boolean deleteMode = false;

        public AccountAdapter(MyAccount context) {
            super(context);
        }

        @Override
        public final int getItemLayout(int viewType) {
            return R.layout.item_account;
        }

        @Override
        public final void bindItem(Holder holder, Object data, int position, int viewType) {
            final AccountInfo accountInfo = (AccountInfo) data;
            ImageView deleteBtn = (ImageView) holder.getView(R.id.iv_delete);
            AvatarView iconView = (AvatarView) holder.getView(R.id.iv_icon);
            TextView nickName = (TextView) holder.getView(R.id.tv_nick);
            TextView account = (TextView) holder.getView(R.id.tv_account);
            View accountSwitchBtn = holder.getView(R.id.btn_change_account);
            // In delete mode every row shows the delete icon. Otherwise the switch button appears
            // only on accounts other than the signed-in one.
            if (deleteMode) {
                deleteBtn.setVisibility(View.VISIBLE);
                accountSwitchBtn.setVisibility(View.GONE);
            } else {
                deleteBtn.setVisibility(View.GONE);
                accountSwitchBtn.setVisibility(
                        accountInfo.uid == UserInfoManager.getInstance().uid ?
                                View.GONE : View.VISIBLE);
            }
            iconView.setUid(accountInfo.uid);
            iconView.setName(accountInfo.nick);
            iconView.loadAvatar(getContext(), accountInfo.uid);
            nickName.setText(accountInfo.nick);
            account.setText(accountInfo.account);

            // The row's AccountInfo is stored as the view tag because the listeners are
            // constructed without it and must read it from the clicked view.
            deleteBtn.setTag(accountInfo);
            deleteBtn.setOnClickListener(new MyAccountRemoveClickListener(this));

            accountSwitchBtn.setTag(accountInfo);
            accountSwitchBtn.setOnClickListener(new AccountSwitchClickListener());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {

    }

    @Override
    public void onClick(View v) {
        // Only the logout button uses this listener, so every click here opens the quit
        // confirmation: OK logs out and restarts, and cancel only dismisses.
        AlertDialog dialog = AlertDialog.newInstance(getString(R.string.prompt),
                getString(R.string.confirm_quit), getString(R.string.ok), getString(R.string.cancel), true);
        dialog.setButtonClickListener(new LogoutConfirmListener(dialog));
        dialog.setNegativeClickListener(new DialogDismissListener(dialog));
        dialog.show(getSupportFragmentManager(), "confirmQuit");
    }

    /**
     * Event 1075 carries a uid in data and a status in extra. It is applied only for the signed-in
     * uid, where status 1 means a password is set and any other value means it is not.
     */
    public void onEventMainThread(ClientEvent event) {
        switch (event.type) {
            case 1075:
                int uid = (Integer) event.data;
                int status = (Integer) event.extra;
                if (uid == UserInfoManager.getInstance().uid) {
                    updatePasswordStatus(status == 1);
                }
                break;
        }
    }

    /**
     * Switches the icon, description and button text together between the set and unset states.
     */
    public final void updatePasswordStatus(boolean set) {
        if (set) {
            passwordStatusIcon.setImageResource(R.drawable.icon_status_done);
            passwordStatusDesc.setText(R.string.account_password_setting_tips1);
            passwordSettingButton.setText(R.string.account_password_setting_modify);
        } else {
            passwordStatusIcon.setImageResource(R.drawable.icon_status_warning);
            passwordStatusDesc.setText(R.string.account_password_setting_tips0);
            passwordSettingButton.setText(R.string.account_password_setting_click);
        }
    }
}
