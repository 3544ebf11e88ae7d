/*
 * Checks the main screen after login: its three-page pager and tab buttons, the entries on the
 * home and personal pages, the exit dialog on back, and unfollowing a room. Most tests log in by
 * calling LoginController.onLoggedIn with a server-issued token for uid 10001 and then start
 * MainActivity, so no login screen runs. The first test instead launches the app with a saved
 * account. Each click is followed by reading the next started intent from AppDriver or by polling
 * the server's state.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.braderix.login.LoginWay;
import com.obtalin.activity.MainActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.fragments.KRoomFragment;
import com.obtalin.manager.ActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
    }

    @Test
    public void savedLoginReachesTheMainScreenWithItsTabs() throws Exception {
        Configure.getInstance().saveLastAccount(10001, 10001, server.store.issueToken(10001));
        Configure.getInstance().installFlag = false; // the first-run guide was seen
        // AppDriver.next waits up to 5 s for the screen the launch opens.
        Activity main = AppDriver.next(AppDriver.launch(), 5000);
        assertTrue(main instanceof MainActivity);
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Three pages; the person tab selects page 2, and moving the pager to page 1 checks the
        // kroom radio button, so tabs and pager follow each other both ways.
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.tab_person).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tab_kroom)).isChecked());
    }

    @Test
    public void homeAndPersonalEntriesOpenTheirScreens() throws Exception {
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
        MainActivity main = (MainActivity) AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        // fragments.get(0) is the home page; among its ll_entries children, index 0 opens
        // SongActivity and index 5 starts an intent whose "cmd" extra is "song._mv".
        android.view.ViewGroup home = ((androidx.fragment.app.Fragment) main.fragments.get(0)).getView().findViewById(R.id.ll_entries);
        home.getChildAt(0).performClick();
        assertEquals("com.obtalin.activity.SongActivity", AppDriver.nextIntent(2000).getComponent().getClassName());
        home.getChildAt(5).performClick();
        assertEquals("song._mv", AppDriver.nextIntent(2000).getStringExtra("cmd"));
        main.findViewById(R.id.tab_person).performClick();
        // fragments.get(2) is the personal page, shown after the person tab is clicked; its first
        // entry opens MyWorksActivity and its avatar opens UserInfoActivity with uid 10001.
        android.view.View person = ((androidx.fragment.app.Fragment) main.fragments.get(2)).getView();
        ((android.view.ViewGroup) person.findViewById(R.id.ll_entries)).getChildAt(0).performClick();
        assertEquals("com.obtalin.activity.MyWorksActivity", AppDriver.nextIntent(2000).getComponent().getClassName());
        person.findViewById(R.id.iv_avatar).performClick();
        Intent space = AppDriver.nextIntent(2000);
        assertEquals("com.obtalin.activity.UserInfoActivity", space.getComponent().getClassName());
        assertEquals(10001, space.getIntExtra("uid", 0));
    }

    @Test
    public void backAsksAndExitConfirmFinishesTheApp() throws Exception {
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
        MainActivity main = (MainActivity) AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        // Only the key-down event is sent; the screen asks first, so it is not finishing until the
        // dialog's positive button is pressed.
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        assertFalse(main.isFinishing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void followedRoomCanBeUnfollowed() throws Exception {
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
        // Seeds the server so uid 10001 follows room 2, creating that user's set if absent.
        server.main.roomFocus.computeIfAbsent(10001, k -> new java.util.LinkedHashSet<>()).add(2);
        MainActivity main = (MainActivity) AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        main.findViewById(R.id.tab_kroom).performClick();
        KRoomFragment rooms = (KRoomFragment) main.fragments.get(1);
        main.findViewById(R.id.tab_focus).performClick();
        // The focus tab loads the followed rooms into the kroom fragment; one room is expected.
        assertTrue(AppDriver.idleUntil(() -> rooms.rooms.size() == 1, 5000));
        ListView list = rooms.getView().findViewById(R.id.room_list);
        // Calls the list's long-click listener directly for row 0 with a null view, then picks the
        // first item of the list dialog it shows; the server's follow set for 10001 must end up
        // empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(AppDriver.idleUntil(() -> server.main.roomFocus.get(10001).isEmpty(), 5000));
    }
}
