/*
 * Drives the social screens under Robolectric, logged in as user 10001 against a server from
 * AppDriver.startServer. Those screens are the following and fans lists, blacklists, reports, link
 * sharing, friend picking and chat. Each test seeds the server's store with following sets,
 * blacklists, praises or messages, then starts an activity through AppDriver. It waits with
 * AppDriver.idleUntil for the asynchronous load, clicks views found with row, and checks both the
 * screen and the store. Users 10002 and 10003 show in the lists as "Singer B" and "Singer C". The
 * login in setUp has to come before any screen starts, since the tests expect the screens to act
 * as 10001.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braderix.login.LoginWay;
import com.obtalin.activity.BlackListActivity;
import com.obtalin.activity.ChatWithTask;
import com.obtalin.activity.ChooseFriends;
import com.obtalin.activity.ContactActivity;
import com.obtalin.activity.FansActivity;
import com.obtalin.activity.FocusActivity;
import com.obtalin.activity.MessageFeedbackActivity;
import com.obtalin.activity.UserInfoActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.fragments.ShareContactFragment;
import com.obtalin.im.ChatActivity;
import com.obtalin.im.SearchFriendsActivity;
import com.obtalin.model.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        // The token comes from the store itself; failedBlacklistLoadRetries shows that a token the
        // store did not issue makes requests fail.
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    /** The row of the list showing the user whose name is given, laid out first. */
    static View row(RecyclerView list, String name) {
        // A RecyclerView creates child views only after measure and layout, and only rows inside
        // the 1000 by 2000 area exist to be found; laying out again on each call picks up rows
        // rebound after a data change.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Fails the test rather than returning null when no laid-out row shows exactly that name.
        throw new AssertionError("no row " + name);
    }

    static String toast() {
        // The text of the latest toast Robolectric has recorded, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void focusListUnfollowsAndHidesUpdates() throws Exception {
        // 10001 follows B and C but only B follows back, so B's button reads focus_mutual and C's
        // does not.
        server.store.following(10001).addAll(Arrays.asList(10002, 10003));
        server.store.following(10002).add(10001);
        FocusActivity activity = (FocusActivity) AppDriver.start(new Intent(AppDriver.app(), FocusActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 2, 5000));
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(activity.getString(R.string.focus_mutual),
                ((TextView) row(list, "Singer B").findViewById(R.id.btn_state)).getText().toString());

        row(list, "Singer C").findViewById(R.id.btn_state).performClick();
        // Clicking C's state button opens a dialog; choosing its item at position 1 confirms the
        // unfollow.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(AppDriver.idleUntil(() -> activity.getString(R.string.cancel_focus_success).equals(toast()), 5000));
        assertFalse(server.store.following(10001).contains(10003));
        // The row is looked up again because the adapter rebinds it after the change.
        assertEquals(activity.getString(R.string.action_add_focus),
                ((TextView) row(list, "Singer C").findViewById(R.id.btn_state)).getText().toString());

        // Ticking B's checkbox hides B's updates: the store records B in hiddenDynamics and the
        // adapter item turns showDynamic off; item 0 is B here.
        row(list, "Singer B").findViewById(R.id.cb_check).performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.getString(R.string.friend_not_show_circle).equals(toast()), 5000));
        assertTrue(server.store.hiddenDynamics.get(10001).contains(10002));
        assertFalse(activity.adapter.getItem(0).userInfo.showDynamic);

        ((EditText) activity.findViewById(R.id.im_contact_search_et)).setText("c");
        // Advances the main looper clock by 400 ms so work posted with a delay after the text
        // change runs before the count is read; lowercase "c" matching "Singer C" and not "Singer
        // B" shows the filter ignores case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Singer C", activity.adapter.getItem(0).userInfo.nick);
    }

    @Test
    public void longFocusListLoadsItsNextPageAtTheEnd() throws Exception {
        for (int i = 0; i < 22; i++) {
            // 22 followed users with empty fields apart from the nick "Fan i"; addUser returns the
            // new user, whose uid is followed.
            server.store.following(10001).add(server.store.addUser("", "", "", "Fan " + i).uid);
        }
        FocusActivity activity = (FocusActivity) AppDriver.start(new Intent(AppDriver.app(), FocusActivity.class));
        // The first load shows 20 of the 22.
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 20, 5000));
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(0, 0);
        // A 500 px tall list scrolled by a huge amount reaches its last row, and the test expects
        // that to fetch the remaining 2.
        list.layout(0, 0, 1000, 500);
        list.scrollBy(0, 100000);
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 22, 5000));
    }

    @Test
    public void unfollowThatFailsLeavesTheRow() throws Exception {
        server.store.following(10001).add(10003);
        FocusActivity activity = (FocusActivity) AppDriver.start(new Intent(AppDriver.app(), FocusActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 1, 5000));
        // Removing the relation after the list has loaded leaves a row for a follow the store no
        // longer holds, and the test expects the unfollow request to fail.
        server.store.following(10001).remove(10003);
        row(activity.findViewById(R.id.list), "Singer C").findViewById(R.id.btn_state).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(AppDriver.idleUntil(() -> activity.getString(R.string.cancel_focus_failed).equals(toast()), 5000));
        // focusState keeps the value 1 it had before the click.
        assertEquals(1, activity.adapter.getItem(0).userInfo.focusState);
    }

    @Test
    public void emptyFocusListLeadsToFriendSearchAndFollow() throws Exception {
        FocusActivity focus = (FocusActivity) AppDriver.start(new Intent(AppDriver.app(), FocusActivity.class));
        TextView message = focus.findViewById(R.id.load_state_message);
        // With no followed users the empty state shows tips_no_focus, and its action button leads
        // to SearchFriendsActivity.
        assertTrue(AppDriver.idleUntil(() -> focus.getString(R.string.tips_no_focus).equals(message.getText().toString()), 5000));
        focus.findViewById(R.id.load_state_action).performClick();
        SearchFriendsActivity search = (SearchFriendsActivity) AppDriver.next(focus, 1000);

        ((EditText) search.findViewById(R.id.search_edit)).setText("singer c");
        search.findViewById(R.id.search_btn).performClick();
        // The query differs in case from "Singer C" yet finds exactly that one user.
        assertTrue(AppDriver.idleUntil(() -> search.adapter.getItemCount() == 1, 5000));
        row(search.findViewById(R.id.list), "Singer C").findViewById(R.id.btn_state).performClick();
        // Following from the search result changes both the adapter item and the store's following
        // set.
        assertTrue(AppDriver.idleUntil(() -> search.adapter.getItem(0).userInfo.focusState == 1, 5000));
        assertTrue(server.store.following(10001).contains(10003));
    }

    @Test
    public void fansListFollowsBack() throws Exception {
        // B and C both follow 10001 but 10001 follows only B, so C is offered focus_back and turns
        // mutual once followed.
        server.store.following(10002).add(10001);
        server.store.following(10003).add(10001);
        server.store.following(10001).add(10002);
        FansActivity activity = (FansActivity) AppDriver.start(new Intent(AppDriver.app(), FansActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 2, 5000));
        View singerC = row(activity.findViewById(R.id.list), "Singer C");
        assertEquals(activity.getString(R.string.focus_back), ((TextView) singerC.findViewById(R.id.btn_state)).getText().toString());

        singerC.findViewById(R.id.btn_state).performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.getString(R.string.focus_success).equals(toast()), 5000));
        assertTrue(server.store.following(10001).contains(10003));
        assertEquals(activity.getString(R.string.focus_mutual),
                ((TextView) row(activity.findViewById(R.id.list), "Singer C").findViewById(R.id.btn_state)).getText().toString());
    }

    @Test
    public void praiseListShowsWhoLikedTheSong() throws Exception {
        // Song 77's praise set holds only C.
        server.store.praises.put(77L, new LinkedHashSet<>(Arrays.asList(10003)));
        // LIST_TYPE 1 with SONG_ID makes FansActivity list the users who praised that song, under
        // the praise_users title and without a search box.
        Intent intent = new Intent(AppDriver.app(), FansActivity.class).putExtra("LIST_TYPE", 1).putExtra("SONG_ID", 77L);
        FansActivity activity = (FansActivity) AppDriver.start(intent);
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 1, 5000));
        assertEquals("Singer C", activity.adapter.getItem(0).userInfo.nick);
        assertEquals(activity.getString(R.string.praise_users), ((TextView) activity.findViewById(R.id.action_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.box_search).getVisibility());
    }

    @Test
    public void blacklistRemovesAUser() throws Exception {
        // LinkedHashSet keeps the stored order, though set equality below compares contents only.
        server.store.blacklists.put(10001, new LinkedHashSet<>(Arrays.asList(10002, 10003)));
        BlackListActivity activity = (BlackListActivity) AppDriver.start(new Intent(AppDriver.app(), BlackListActivity.class));
        RecyclerView list = activity.findViewById(R.id.list);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        row(list, "Singer B").findViewById(R.id.btn_state).performClick();
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        // Removing B in the list removes B from the store too, leaving only C.
        assertEquals(new LinkedHashSet<>(Arrays.asList(10003)), server.store.blacklists.get(10001));
    }

    @Test
    public void roomBlacklistEmptiedShowsItsEmptyState() throws Exception {
        server.store.roomBlacklists.put(5, new LinkedHashSet<>(Arrays.asList(10002)));
        // ROOM_ID makes the screen work on room 5's blacklist instead of the user's own.
        BlackListActivity activity = (BlackListActivity) AppDriver.start(
                new Intent(AppDriver.app(), BlackListActivity.class).putExtra("ROOM_ID", 5));
        RecyclerView list = activity.findViewById(R.id.list);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        row(list, "Singer B").findViewById(R.id.btn_state).performClick();
        // Removing the last entry shows no_content with the black_list_empty text.
        assertTrue(AppDriver.idleUntil(() -> activity.findViewById(R.id.no_content).getVisibility() == View.VISIBLE, 5000));
        assertEquals(activity.getString(R.string.black_list_empty), ((TextView) activity.findViewById(R.id.tips_info_tv)).getText().toString());
        assertTrue(server.store.roomBlacklists.get(5).isEmpty());
    }

    @Test
    public void failedBlacklistLoadRetries() throws Exception {
        server.store.blacklists.put(10001, new LinkedHashSet<>(Arrays.asList(10002)));
        // The issued token is kept so it can be restored before the retry.
        String token = AppData.instance.tokenInfo.token;
        // With a token the store did not issue, the load fails, showing load_failed together with
        // a visible retry action.
        AppData.instance.tokenInfo.token = "stale";
        BlackListActivity activity = (BlackListActivity) AppDriver.start(new Intent(AppDriver.app(), BlackListActivity.class));
        View retry = activity.findViewById(R.id.tips_action_tv);
        assertTrue(AppDriver.idleUntil(() -> retry.getVisibility() == View.VISIBLE && activity.emptyView.getVisibility() == View.VISIBLE, 5000));
        assertEquals(activity.getString(R.string.load_failed), ((TextView) activity.findViewById(R.id.tips_info_tv)).getText().toString());

        AppData.instance.tokenInfo.token = token;
        // The retry loads again with the restored token and hides the empty view once the row
        // arrives.
        retry.performClick();
        RecyclerView list = activity.findViewById(R.id.list);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }

    /**
     * Opens MessageFeedbackActivity with type 0 and the uid inside a HashMap, passed as a
     * Serializable extra.
     */
    static MessageFeedbackActivity report(int uid) throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        args.put("uid", uid);
        return (MessageFeedbackActivity) AppDriver.start(new Intent(AppDriver.app(), MessageFeedbackActivity.class)
                .putExtra("type", 0).putExtra("args", args));
    }

    @Test
    public void reportSendsAComplaint() throws Exception {
        MessageFeedbackActivity activity = report(10002);
        ((EditText) activity.findViewById(R.id.feedback)).setText("Spam in comments");
        // action_right sends the report; the store then holds a complaint with sender 10001,
        // reported user 10002 and the typed body, and the activity finishes.
        activity.findViewById(R.id.action_right).performClick();
        assertTrue(AppDriver.idleUntil(activity::isFinishing, 5000));
        JSONObject complaint = server.store.complaints.get(0);
        assertEquals(10001, complaint.getInt("from"));
        assertEquals(10002, complaint.getInt("objUser"));
        assertEquals("Spam in comments", complaint.getString("body"));
    }

    @Test
    public void emptyReportIsNotSent() throws Exception {
        MessageFeedbackActivity activity = report(10002);
        activity.findViewById(R.id.action_right).performClick();
        // A condition that is never true just lets the looper run for 300 ms; the false result is
        // ignored.
        AppDriver.idleUntil(() -> false, 300);
        // An empty text is refused with a content_empty toast: nothing reaches the store and the
        // screen stays open.
        assertEquals(activity.getString(R.string.content_empty), toast());
        assertTrue(server.store.complaints.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportOfAnotherTypeIsNotSentAndLeavesNoLoadingDialog() throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        args.put("uid", 10002);
        // The same report as above but with type 1.
        MessageFeedbackActivity activity = (MessageFeedbackActivity) AppDriver.start(new Intent(AppDriver.app(),
                MessageFeedbackActivity.class).putExtra("type", 1).putExtra("args", args));
        ((EditText) activity.findViewById(R.id.feedback)).setText("Spam in comments");
        activity.findViewById(R.id.action_right).performClick();
        AppDriver.idleUntil(() -> false, 300);
        assertTrue(server.store.complaints.isEmpty());
        // Besides sending nothing, the screen must leave no fragment tagged "loading" behind.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    /**
     * Makes 10001 and each given user follow each other, so they count as mutual friends.
     */
    static void befriend(standin.AppServer server, int... uids) {
        for (int uid : uids) {
            server.store.following(10001).add(uid);
            server.store.following(uid).add(10001);
        }
    }

    @Test
    public void shareLinkToAContact() throws Exception {
        befriend(server, 10002);
        // content carries the share text and URL as JSON; type 7 and the title resource go along
        // as extras.
        Intent intent = new Intent(AppDriver.app(), ContactActivity.class)
                .putExtra("content", "{\"shareContent\":\"Look at this\",\"shareUrl\":\"https://example.com/x\"}")
                .putExtra("type", 7)
                .putExtra("title", R.string.share_url_to_friends);
        ContactActivity activity = (ContactActivity) AppDriver.start(intent);
        // The share list is the activity's first fragment; its adapter holds the one mutual
        // friend.
        ShareContactFragment fragment = (ShareContactFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppDriver.idleUntil(() -> fragment.adapter.getItemCount() == 1, 5000));
        // Clicking the row itself, not a button, sends the share.
        row(fragment.requireView().findViewById(R.id.list), "Singer B").performClick();
        assertTrue(AppDriver.idleUntil(() -> !server.store.messages.isEmpty(), 5000));
        JSONObject message = server.store.messages.get(0);
        assertEquals(10002, message.getInt("to"));
        // The sent message carries the 7 passed in as type.
        assertEquals(7, message.getInt("type"));
        assertTrue(activity.isFinishing());
        // the chat shows the link with its text
        Activity chat = AppDriver.start(new Intent(AppDriver.app(), ChatActivity.class).putExtra("uid", 10002));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(chat).contains("Look at this\nhttps://example.com/x"), 5000));
    }

    @Test
    public void chooseFriendsReturnsTheCheckedOnes() throws Exception {
        befriend(server, 10002, 10003);
        Intent intent = new Intent(AppDriver.app(), ChooseFriends.class)
                .putIntegerArrayListExtra("data", new ArrayList<>(Arrays.asList(10003)));
        ChooseFriends activity = (ChooseFriends) AppDriver.start(intent);
        assertTrue(AppDriver.idleUntil(() -> activity.friendsFragment.friendsAdapter.getItemCount() == 2, 5000));
        // Ticking B adds 10002 to the preselected 10003, giving the list 10002, 10003 below.
        row(activity.findViewById(R.id.list), "Singer B").findViewById(R.id.cb_check).performClick();
        activity.findViewById(R.id.action_right).performClick();
        // action_right returns RESULT_OK with the chosen uids under the same "data" key.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Integer> chosen = shadowOf(activity).getResultIntent().getIntegerArrayListExtra("data");
        assertEquals(Arrays.asList(10002, 10003), chosen);
    }

    @Test
    public void chatWithSendsTheMessage() throws Exception {
        // run() is called directly on the test thread, but the message still arrives
        // asynchronously, hence the wait.
        new ChatWithTask("10002", "Hello from the event page").run();
        assertTrue(AppDriver.idleUntil(() -> !server.store.messages.isEmpty(), 5000));
        JSONObject message = server.store.messages.get(0);
        assertEquals(10001, message.getInt("from"));
        assertEquals(10002, message.getInt("to"));
        assertEquals("Hello from the event page", message.getString("content"));
    }

    @Test
    public void chatFromTheUserSpaceShowsAndSendsMessages() throws Exception {
        // A message from B to 10001 is seeded so the chat has history to show.
        server.store.messages.add(new JSONObject().put("from", 10002).put("to", 10001).put("type", 0).put("content", "Hi there"));
        Activity space = AppDriver.start(new Intent(AppDriver.app(), UserInfoActivity.class).putExtra("uid", 10002));
        // The chat button on B's space starts ChatActivity, whose intent is read back with
        // nextIntent.
        space.findViewById(R.id.btn_chat).performClick();
        ChatActivity chat = (ChatActivity) AppDriver.start(AppDriver.nextIntent(1000));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(chat).contains("Hi there"), 5000));

        // The first send is made with an empty input; the count of 2 below, the seeded message
        // plus "Hello back", shows it sent nothing.
        chat.findViewById(R.id.chat_send).performClick();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("Hello back");
        chat.findViewById(R.id.chat_send).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(chat).contains("Hello back"), 5000));
        assertEquals(2, server.store.messages.size());
        JSONObject message = server.store.messages.get(1);
        assertEquals(10001, message.getInt("from"));
        assertEquals(10002, message.getInt("to"));
        assertEquals("Hello back", message.getString("content"));
    }
}
