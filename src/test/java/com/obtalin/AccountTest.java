package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braderix.login.LoginWay;
import com.obtalin.activity.MyAccount;
import com.obtalin.activity.RecomFocusActivity;
import com.obtalin.activity.SplashActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.LoginManger;
import com.obtalin.model.gson.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        // The server starts before reset because reset writes its gateway into preferences when
        // one exists. Login comes last so it lands in the new application's state.
        server = AppDriver.startServer();
        AppDriver.reset();
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    /**
     * Name and timestamp derive from uid; for example 10002 gives account user10002 with timestamp
     * 10002.
     */
    static AccountInfo saved(int uid) {
        AccountInfo info = new AccountInfo();
        info.loginWay = "Account";
        info.uid = uid;
        info.account = "user" + uid;
        info.timestamp = uid;
        return info;
    }

    @Test
    public void addIsCappedAtThreeAndRemoveDropsTheAccount() throws Exception {
        // With the logged-in 10001 and these two, the test expects three accounts, so adding one
        // more shows the limit toast.
        LoginManger.getInstance().saveAccount(saved(10002));
        LoginManger.getInstance().saveAccount(saved(10003));
        MyAccount activity = (MyAccount) AppDriver.start(new Intent(AppDriver.app(), MyAccount.class));
        activity.findViewById(R.id.btn_add_account).performClick();
        assertEquals(activity.getString(R.string.account_limit_tip), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.action_right).performClick();
        RecyclerView list = activity.findViewById(R.id.rcy_list);
        // Without measure and layout the RecyclerView has no child views, and the loops below
        // would click nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i is matched to adapter item i, which holds only while rows sit in adapter
            // order from position 0.
            if (((AccountInfo) activity.accountAdapter.data.get(i)).uid == 10003) {
                list.getChildAt(i).findViewById(R.id.iv_delete).performClick();
                break;
            }
        }
        // Three accounts minus 10003 leaves two.
        assertEquals(2, LoginManger.getInstance().getAccounts().size());
    }

    @Test
    public void switchRestartsWithTheOtherAccount() throws Exception {
        LoginManger.getInstance().saveAccount(saved(10002));
        MyAccount activity = (MyAccount) AppDriver.start(new Intent(AppDriver.app(), MyAccount.class));
        RecyclerView list = activity.findViewById(R.id.rcy_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((AccountInfo) activity.accountAdapter.data.get(i)).uid == 10002) {
                list.getChildAt(i).findViewById(R.id.btn_change_account).performClick();
                break;
            }
        }
        // nextIntent(0) checks only once before its single idle, so the click itself must already
        // have started SplashActivity with the chosen account as extra.
        Intent restart = AppDriver.nextIntent(0);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(10002, ((AccountInfo) restart.getParcelableExtra("account")).uid);
    }

    @Test
    public void logoutForgetsTheToken() throws Exception {
        MyAccount activity = (MyAccount) AppDriver.start(new Intent(AppDriver.app(), MyAccount.class));
        activity.findViewById(R.id.btn_logout).performClick();
        // Waits up to 1000 ms, in 20 ms steps, for the logout confirm dialog, then presses its
        // positive button.
        AppDriver.idleUntil(() -> LoginTest.dialogMessage(activity) != null, 1000);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed logout must leave Configure's token empty and start SplashActivity.
        assertEquals("", Configure.getInstance().getToken());
        assertEquals(SplashActivity.class.getName(), AppDriver.nextIntent(0).getComponent().getClassName());
    }

    @Test
    public void passwordStatusComesFromTheServer() throws Exception {
        MyAccount activity = (MyAccount) AppDriver.start(new Intent(AppDriver.app(), MyAccount.class));
        activity.onActivityResult(130, Activity.RESULT_OK, null);
        TextView desc = activity.findViewById(R.id.password_status_desc);
        assertTrue(AppDriver.idleUntil(() -> desc.getText().toString()
                .equals(activity.getString(R.string.account_password_setting_tips1)), 5000));
    }

    @Test
    public void followAllRecommended() throws Exception {
        RecomFocusActivity activity = (RecomFocusActivity) AppDriver.start(new Intent(AppDriver.app(), RecomFocusActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.friends.size() == 2, 5000));
        assertFalse(server.store.following(10001).contains(10002));
        activity.findViewById(R.id.btn_focus_all).performClick();
        assertTrue(AppDriver.idleUntil(() -> server.store.following(10001).size() == 2, 5000));
    }
}
