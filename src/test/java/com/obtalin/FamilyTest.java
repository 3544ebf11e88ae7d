/*
 * Robolectric tests for family pages, KTV room editing, room votes and sound effects, each run
 * against the standin.AppServer from AppDriver.startServer after AppDriver.reset. setUp keeps
 * family 1's JSON from the server's data, and addMember and login change who belongs to it and who
 * the app acts as. Helpers wait for the latest dialog and press its OK button or a list item, lay
 * out a RecyclerView to reach a row, write a small PNG to pick as a picture, and find a view by
 * type in a dialog's view tree. Most assertions poll with idleUntil until the server's family or
 * room data shows the change the UI made.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braderix.login.LoginWay;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtalin.activity.KtvVoteDetailsActivity;
import com.obtalin.activity.KtvVoteRecordListActivity;
import com.obtalin.activity.KtvVoteUserSelectActivity;
import com.obtalin.activity.MainActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.dialog.KtvSoundsDialog;
import com.obtalin.family.activity.FamilyActivity;
import com.obtalin.family.activity.FamilyApplyActivity;
import com.obtalin.family.activity.FamilyCreateActivity;
import com.obtalin.family.activity.FamilyManageActivity;
import com.obtalin.family.activity.FamilyRankActivity;
import com.obtalin.family.activity.FamilyRankFragment;
import com.obtalin.family.activity.FamilySearchActivity;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.ktv.KtvDataManager;
import com.obtalin.ktv.KtvRoomEditActivity;
import com.obtalin.ktv.beans.KtvRoomInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    standin.AppServer server;
    /**
     * Family 1's JSONObject as the server's map holds it, so fields put on it, such as needReview,
     * change what the server's commands see.
     */
    JSONObject family;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        family = server.main.families.get(1);
    }

    /**
     * setUp logs nobody in, so each test calls this with a token the server's store issues for the
     * uid before it starts a screen.
     */
    void login(int uid) {
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), uid, server.store.issueToken(uid));
    }

    /**
     * Puts uid into family 1's member map with the given role; the tests read role 0 after a join
     * and -1 after a removal.
     */
    void addMember(int uid, int role) throws Exception {
        server.family.members(family).put(uid, new JSONObject().put("uid", uid).put("role", role));
    }

    static android.app.AlertDialog dialog() throws Exception {
        // Waits up to 2000 ms for a dialog that exists and is showing; the cast assumes an
        // AlertDialog.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickOk() throws Exception {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing the recorded dialog makes the next dialog() call wait for a new dialog instead
        // of returning this one.
        ShadowDialog.reset();
    }

    static void pick(int index) throws Exception {
        // Clicks list item index of the latest dialog, then clears it as clickOk does.
        dialog().getListView().performItemClick(null, index, index);
        ShadowDialog.reset();
    }

    static View row(RecyclerView list, int position) {
        // Measures exactly 1080 × 1920 and lays out so view holders exist; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static File picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        // An 8 × 8 bitmap saved as PNG; tests later decode the uploaded bytes and check the width
        // of 8 to show the file arrived intact.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void familyPageJoinsAndContributes() throws Exception {
        login(10001);
        FamilyActivity page = (FamilyActivity) AppDriver.start(FamilyActivity.getStartIntent(1, AppDriver.app()));
        TextView manage = page.findViewById(R.id.btn_manage);
        // 10001 is not yet a member, so once the family info has loaded the manage button reads
        // "Join".
        assertTrue(AppDriver.idleUntil(() -> page.familyInfo != null && "Join".equals(manage.getText().toString()), 5000));
        manage.performClick();
        clickOk();
        // After confirming, the server gives 10001 role 0, and the button then reads "Member".
        assertTrue(AppDriver.idleUntil(() -> server.family.role(family, 10001) == 0, 5000));
        assertTrue(AppDriver.idleUntil(() -> "Member".equals(manage.getText().toString()), 5000));

        page.findViewById(R.id.btn_contribution).performClick();
        dialog();
        // an amount too large for a number is refused with the hint
        page.contributeDialog.amountInput.setText("99999999999");
        // Pressed without clearing the recorded dialog, so clickOk below finds this same dialog
        // with the new amount.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(() -> page.getString(R.string.family_contribute_hint).equals(ShadowToast.getTextOfLatestToast()), 2000));
        page.contributeDialog.amountInput.setText("30");
        clickOk();
        // The server records the 30 against family 1 and uid 10001.
        assertTrue(AppDriver.idleUntil(() -> server.family.devote(1, 10001) == 30, 5000));
        // The second tab loads the ranking, which lists the one contributor.
        page.tabLayout.getTabAt(1).select();
        assertTrue(AppDriver.idleUntil(() -> page.rankRecyclerView.getAdapter().getItemCount() == 1, 5000));
    }

    @Test
    public void aMemberPageThatFailedIsAskedForAgain() throws Exception {
        // Adds 24 members; with the member the family already has that makes 25, loaded as a page
        // of 20 and then the remaining 5.
        for (int uid = 20001; uid <= 20024; uid++) {
            addMember(uid, 0);
        }
        standin.AppServer.Command members = server.commands.get("family.getMemberList");
        java.util.concurrent.atomic.AtomicBoolean failed = new java.util.concurrent.atomic.AtomicBoolean();
        // Only the first request for page 1 throws a 500 error; every later request goes to the
        // original command.
        server.register("family.getMemberList", request -> {
            if (request.getInt("page", 0) == 1 && !failed.getAndSet(true)) {
                throw new standin.ApiError(500, "busy");
            }
            return members.run(request);
        });
        login(10001);
        FamilyActivity page = (FamilyActivity) AppDriver.start(FamilyActivity.getStartIntent(1, AppDriver.app()));
        assertTrue(AppDriver.idleUntil(() -> page.presenter.memberAdapter.data.size() == 20, 5000));
        // Reaching the last row asks for the next page, which fails.
        page.onLastItemVisible(page.memberRecyclerView);
        assertTrue(AppDriver.idleUntil(failed::get, 5000));
        // Runs the looper 200 ms so the failure is handled before the second scroll.
        AppDriver.idleUntil(() -> false, 200);
        // Scrolling to the end again must ask for the failed page once more, and it brings the
        // list to 25.
        page.onLastItemVisible(page.memberRecyclerView);
        assertTrue(AppDriver.idleUntil(() -> page.presenter.memberAdapter.data.size() == 25, 5000));
    }

    @Test
    public void ownerAcceptsAJoinRequestFromTheFamilyPage() throws Exception {
        // Family 1 now needs review, and 10003 has a pending request to join it.
        family.put("needReview", 1);
        server.family.applies.computeIfAbsent(1, k -> new java.util.LinkedHashSet<>()).add(10003);
        login(10002);
        FamilyActivity page = (FamilyActivity) AppDriver.start(FamilyActivity.getStartIntent(1, AppDriver.app()));
        TextView manage = page.findViewById(R.id.btn_manage);
        // Logged in as 10002, the manage button reads "Manage", and its first option opens the
        // request list.
        assertTrue(AppDriver.idleUntil(() -> "Manage".equals(manage.getText().toString()), 5000));
        manage.performClick();
        pick(0);
        Intent intent = AppDriver.nextIntent(2000);
        assertEquals(FamilyApplyActivity.class.getName(), intent.getComponent().getClassName());
        FamilyApplyActivity requests = (FamilyApplyActivity) AppDriver.start(intent);
        assertTrue(AppDriver.idleUntil(() -> requests.adapter.getDataCount() == 1, 5000));
        // Accepting the row makes 10003 a member with role 0 and removes the request from the
        // list.
        row(requests.recyclerView, 0).findViewById(R.id.btn).performClick();
        assertTrue(AppDriver.idleUntil(() -> server.family.role(family, 10003) == 0, 5000));
        assertTrue(AppDriver.idleUntil(() -> requests.adapter.getDataCount() == 0, 5000));
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        addMember(10003, 0);
        login(10002);
        FamilyManageActivity manage = (FamilyManageActivity) AppDriver.start(
                FamilyManageActivity.createIntent(AppDriver.app(), 1, 1));
        // The adapter is created when the list loads; it holds the owner and 10003.
        assertTrue(AppDriver.idleUntil(() -> manage.presenter.adapter != null && manage.presenter.adapter.getDataCount() == 2, 5000));
        // The first row, the owner's, has no remove button; the second row's removes 10003 after
        // confirmation.
        assertEquals(View.GONE, row(manage.recyclerView, 0).findViewById(R.id.btn).getVisibility());
        row(manage.recyclerView, 1).findViewById(R.id.btn).performClick();
        clickOk();
        assertTrue(AppDriver.idleUntil(() -> server.family.role(family, 10003) == -1, 5000));
        assertTrue(AppDriver.idleUntil(() -> manage.presenter.adapter.getDataCount() == 1, 5000));
    }

    @Test
    public void rankingTabsRankByTheirPeriodAndOfferCreating() throws Exception {
        // Adds a second family so the ranking has two entries to order.
        server.main.families.put(2, new JSONObject().put("id", 2).put("name", "Morning Choir").put("ownerUid", 10003));
        // Family 1 gets 10 dated now, and family 2 gets 50 dated ten days back.
        server.family.contributions.add(new long[]{1, 10002, 10, System.currentTimeMillis()});
        server.family.contributions.add(new long[]{2, 10003, 50, System.currentTimeMillis() - 10 * standin.FamilyCommands.DAY});
        login(10001);
        FamilyRankActivity rank = (FamilyRankActivity) AppDriver.start(new Intent(AppDriver.app(), FamilyRankActivity.class));
        FamilyRankFragment week = (FamilyRankFragment) rank.fragments[0];
        FamilyRankFragment all = (FamilyRankFragment) rank.fragments[2];
        // The week tab ranks family 1's recent 10 first, while the all-time tab, counting both,
        // puts family 2's 50 first; each lists both families.
        assertTrue(AppDriver.idleUntil(() -> week.adapter != null && all.adapter != null
                && week.adapter.getDataCount() == 2 && all.adapter.getDataCount() == 2, 5000));
        assertEquals("Evening Singers", week.adapter.getItem(0).name);
        assertEquals("Morning Choir", all.adapter.getItem(0).name);
        // The right action opens the create-family screen.
        rank.rightActionView.performClick();
        assertEquals(FamilyCreateActivity.class.getName(), AppDriver.nextIntent(2000).getComponent().getClassName());
    }

    @Test
    public void searchFindsAFamilyAndOpensItsPage() throws Exception {
        login(10001);
        FamilySearchActivity search = (FamilySearchActivity) AppDriver.start(new Intent(AppDriver.app(), FamilySearchActivity.class));
        search.searchInput.setText("evening");
        search.findViewById(R.id.search_go_btn).performClick();
        // "evening" matches only Evening Singers, family 1.
        assertTrue(AppDriver.idleUntil(() -> search.adapter != null && search.adapter.getItemCount() == 1, 5000));
        row(search.recyclerView, 0).performClick();
        Intent intent = AppDriver.nextIntent(2000);
        assertEquals(FamilyActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping the row opens that family's page with its id as family_id.
        assertEquals(1, intent.getIntExtra("family_id", 0));
    }

    KtvRoomEditActivity editRoom(int roomId) throws Exception {
        // Builds the room info from the server's JSON for the room as 10001 sees it and opens the
        // editor with type 0; familyOwnerCreatesTheFamilyRoom uses type 1 with a FamilyInfo
        // instead.
        KtvRoomInfo info = KtvRoomInfo.fromJson(server.family.roomJson(server.main.rooms.get(roomId), 10001));
        Intent intent = new Intent(AppDriver.app(), KtvRoomEditActivity.class).putExtra("type", 0).putExtra("Info", info);
        return (KtvRoomEditActivity) AppDriver.start(intent);
    }

    @Test
    public void ownerEditsNoticePasswordAndCover() throws Exception {
        login(10001);
        KtvRoomEditActivity edit = editRoom(1);
        // The notice row opens a fragment whose editText exists only after it builds its view.
        edit.findViewById(R.id.room_announcement_layout).performClick();
        AppDriver.idleUntil(() -> edit.noticeFragment.editText != null, 1000);
        edit.noticeFragment.editText.setText("Sing with us");
        // Saving sends the notice to the server, then the editor returns to editMode 0 and hides
        // loading.
        edit.rightActionText.performClick();
        assertTrue(AppDriver.idleUntil(() -> "Sing with us".equals(server.main.rooms.get(1).optString("desc")), 5000));
        assertTrue(AppDriver.idleUntil(() -> edit.editMode == 0 && edit.loadingView.getVisibility() == View.GONE, 5000));

        // Permission item 1 opens the password dialog; confirming 1234 locks the room locally and
        // on the server.
        edit.permissionLayout.listView.performItemClick(null, 1, 1);
        dialog();
        ((com.obtalin.ktv.fragments.KtvPasswordDialog) edit.getSupportFragmentManager()
                .findFragmentByTag("KtvPasswordDialog")).passwordInput.setText("1234");
        clickOk();
        assertTrue(AppDriver.idleUntil(() -> "1234".equals(edit.roomInfo.password) && edit.roomInfo.locked, 5000));
        assertEquals("1234", server.main.rooms.get(1).optString("pwd"));

        // the cover picked from the gallery
        edit.findViewById(R.id.ktv_edit_cover_layout).performClick();
        AppDriver.idleUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("PhotoOptionDialog") != null, 1000);
        ((com.obtalin.dialog.BottomOptionsDialog) edit.getSupportFragmentManager().findFragmentByTag("PhotoOptionDialog"))
                .listener.onOptionSelected(1, 0, "");
        UserTest.pickFiles(edit, picture());
        // Once uploaded the cover is an http URL, equal to the one the server stored for room 1.
        assertTrue(AppDriver.idleUntil(() -> edit.roomInfo.cover.startsWith("http"), 5000));
        assertEquals(edit.roomInfo.cover, server.main.rooms.get(1).optString("cover"));
    }

    @Test
    public void roomOfFewerThanFivePeopleIsRefused() throws Exception {
        login(10001);
        KtvRoomEditActivity edit = editRoom(1);
        edit.findViewById(R.id.room_people_count_layout).performClick();
        AppDriver.idleUntil(() -> edit.peopleCountFragment.editText != null, 1000);
        // A count of 3 is below the minimum of 5 and is refused before any request: a toast, no
        // loading view, and the server keeps 50.
        edit.peopleCountFragment.editText.setText("3");
        edit.rightActionText.performClick();
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 1000);
        assertEquals("A room holds at least 5 people", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, edit.loadingView.getVisibility());
        assertEquals(50, server.main.rooms.get(1).optInt("users", 50));
    }

    @Test
    public void familyOwnerCreatesTheFamilyRoom() throws Exception {
        // 10002 owns family 1; the editor is opened with type 1 and the family's info to create
        // the family room.
        login(10002);
        FamilyInfo info = new FamilyInfo();
        info.parse(server.family.familyJson(family, 10002, 0));
        KtvRoomEditActivity create = (KtvRoomEditActivity) AppDriver.start(new Intent(AppDriver.app(),
                KtvRoomEditActivity.class).putExtra("type", 1).putExtra("Info", info));
        LocalMedia cover = new LocalMedia();
        cover.setCutPath(picture().getPath());
        // The cover is handed to coverPickerListener as a LocalMedia whose cut path is the PNG.
        create.coverPickerListener.onResult(new ArrayList<>(List.of(cover)));
        // the background picked from the gallery
        create.findViewById(R.id.ktv_edit_bg_layout).performClick();
        AppDriver.idleUntil(() -> create.getSupportFragmentManager().findFragmentByTag("PhotoOptionDialog") != null, 1000);
        ((com.obtalin.dialog.BottomOptionsDialog) create.getSupportFragmentManager().findFragmentByTag("PhotoOptionDialog"))
                .listener.onOptionSelected(1, 0, "");
        UserTest.pickFiles(create, picture());
        create.findViewById(R.id.room_announcement_layout).performClick();
        AppDriver.idleUntil(() -> create.noticeFragment.editText != null, 1000);
        create.noticeFragment.editText.setText("Family nights");
        // handleBack leaves the notice fragment and shows the text on the main form.
        create.handleBack();
        assertTrue(AppDriver.idleUntil(() -> "Family nights".equals(create.announcementText.getText().toString()), 2000));
        create.rightActionText.performClick();
        // Submitting creates the room and finishes the editor.
        assertTrue(AppDriver.idleUntil(create::isFinishing, 5000));
        // The server stores the new room's id in the family's roomId.
        JSONObject room = server.main.rooms.get(family.optInt("roomId"));
        // The room takes the family's name, the notice and the owner's uid.
        assertEquals("Evening Singers", room.optString("name"));
        assertEquals("Family nights", room.optString("desc"));
        assertEquals(10002, room.optInt("ownerUid"));
        // both pictures are the 8x8 ones picked, kept where /files/ serves them from
        for (String picture : new String[]{room.optString("cover"), room.optString("background")}) {
            // The file key is the part of the URL after its last slash.
            byte[] bytes = server.store.files.get(picture.substring(picture.lastIndexOf('/') + 1));
            assertEquals(picture, 8, android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        }
    }

    @Test
    public void voteDetailsAndHistoryOfARoom() throws Exception {
        login(10001);
        KtvVoteDetailsActivity details = (KtvVoteDetailsActivity) AppDriver.start(new Intent(AppDriver.app(),
                KtvVoteDetailsActivity.class).putExtra("ROOM_ID", 1).putExtra("VOTE_ID", 1L));
        SimpleCmdListFragment voters = details.detailsFragment;
        // Vote 1 of room 1 has three voters, two of them agreeing, as the header shows.
        assertTrue(AppDriver.idleUntil(() -> voters.adapter.getDataCount() == 3, 5000));
        assertTrue(((TextView) voters.adapter.headerView).getText().toString().contains("Agree: 2"));

        KtvVoteRecordListActivity records = (KtvVoteRecordListActivity) AppDriver.start(new Intent(AppDriver.app(),
                KtvVoteRecordListActivity.class).putExtra("ROOM_ID", 1));
        // The room's vote history holds one record.
        assertTrue(AppDriver.idleUntil(() -> records.recordListFragment.adapter.getDataCount() == 1, 5000));
    }

    @Test
    public void votersArePickedFromFriends() throws Exception {
        // 10001 and 10002 follow each other, so 10002 can be found as a friend.
        server.store.following(10001).add(10002);
        server.store.following(10002).add(10001);
        login(10001);
        Intent intent = new Intent(AppDriver.app(), KtvVoteUserSelectActivity.class);
        // 10003 is already selected when the screen opens.
        intent.putIntegerArrayListExtra("USERS", new ArrayList<>(List.of(10003)));
        KtvVoteUserSelectActivity select = (KtvVoteUserSelectActivity) AppDriver.start(intent);
        select.searchController.searchInput.setText("singer b");
        select.findViewById(R.id.search_go_btn).performClick();
        assertTrue(AppDriver.idleUntil(() -> select.searchController.adapter.getDataCount() == 1, 5000));
        row(select.searchController.resultList, 0).findViewById(R.id.btn).performClick();
        // The picked user is added after the ones already selected.
        assertEquals(List.of(10003, 10002), select.userAdapter.data);
        select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only leaves search mode (state 0).
        assertEquals(0, select.searchController.searchState);
        // The second back press, down and up, finishes the screen and returns the selected list
        // with RESULT_OK.
        select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(List.of(10003, 10002), shadowOf(select).getResultIntent().getIntegerArrayListExtra("USERS"));
    }

    /** Logged in as 10001 in room 1 where presenterUid sings: the sounds dialog's first sound is tapped. */
    void tapFirstSoundAsTheSinger(int presenterUid) throws Exception {
        login(10001);
        MainActivity host = (MainActivity) AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        // Sets the current room and singer directly on KtvDataManager, with MainActivity only
        // hosting the dialog.
        KtvDataManager.instance.currentRoom = KtvRoomInfo.fromJson(server.main.rooms.get(1));
        KtvDataManager.instance.presenterUid = presenterUid;
        KtvSoundsDialog sounds = new KtvSoundsDialog();
        sounds.show(host.getSupportFragmentManager(), "sounds");
        assertTrue(AppDriver.idleUntil(() -> sounds.adapter != null && sounds.adapter.getDataCount() == 3, 5000));
        // The dialog's RecyclerView has no id to look up here, so it is found by type in the
        // window's view tree and its first row is tapped.
        row(find(sounds.getDialog().getWindow().getDecorView(), RecyclerView.class), 0).performClick();
    }

    @Test
    public void singerSendsASoundEffectToTheRoom() throws Exception {
        tapFirstSoundAsTheSinger(10001);
        // The tap sends one message to room 1 whose body names sound 1 and has 10001 as both
        // sender and receiver.
        assertTrue(AppDriver.idleUntil(() -> server.family.messages.size() == 1, 5000));
        JSONObject message = server.family.messages.get(0);
        assertEquals(26, message.optInt("type"));
        assertEquals(1, message.optInt("roomId"));
        JSONObject body = new JSONObject(message.optString("body"));
        assertEquals(1, body.optInt("soundID"));
        assertEquals(10001, body.getJSONObject("sender").optInt("uid"));
        assertEquals(10001, body.getJSONObject("receiver").optInt("uid"));
    }

    @Test
    public void onlyTheSingerOrTargetMaySendSoundEffects() throws Exception {
        // 10001 is neither the singer, 10002, nor the target, so the tap is refused with a toast.
        tapFirstSoundAsTheSinger(10002);
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 1000);
        assertEquals("Only the singer can send sound effects", ShadowToast.getTextOfLatestToast());
        // Waits 200 ms so a message sent after the toast would show up on the server.
        Thread.sleep(200);
        assertTrue(server.family.messages.isEmpty());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
