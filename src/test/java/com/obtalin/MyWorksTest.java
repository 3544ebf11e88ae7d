/*
 * Checks the lists of the user's own works: MyWorksActivity with local takes and server works, the
 * paged MyWorksNewActivity with manage mode per page, and the favourites list. setUp logs uid
 * 10001 in through LoginController before each test. The tests seed the server's work store and
 * Configure, open a screen and poll its adapters until the expected rows arrive. They then act on
 * the rows and check both the screen and the server.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.braderix.login.LoginWay;
import com.obtalin.activity.FavoriteActivity;
import com.obtalin.activity.MyWorksActivity;
import com.obtalin.activity.MyWorksNewActivity;
import com.obtalin.fragments.MyWorksFragment;
import android.widget.TextView;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.SingRecordData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        // Every test here runs as uid 10001 with a server-issued token.
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    /**
     * Replaces all works in the server store with one work per title for uid 10001, each added
     * through AppDriver.work with last argument 0.
     */
    void works(String... titles) {
        server.store.workStore.works.clear();
        for (String title : titles) {
            AppDriver.work(server, 10001, title, 0);
        }
    }

    @Test
    public void myWorksListsTheLocalTakeFirstAndDeletesTwo() throws Exception {
        // the sample works of 10001: Moon River (1), Yesterday (2)
        SingRecordData take = new SingRecordData();
        take.musicID = 77;
        take.musicName = "My take";
        take.finalMp3Path = "/sdcard/take.mp3";
        // A local take saved under key 0 in Configure's upload list; it must be listed ahead of
        // the server works.
        Configure.getInstance().saveUploadSongList(0, Arrays.asList(take));

        MyWorksActivity activity = (MyWorksActivity) AppDriver.start(new Intent(AppDriver.app(), MyWorksActivity.class));
        // Three rows: the local take plus the two sample works.
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 3, 5000));
        assertTrue(activity.adapter.getItem(0).isLocal);
        assertEquals("My take", activity.adapter.getItem(0).summary.songName);

        // manage: select the local take and "Yesterday", delete them
        activity.findViewById(R.id.action_right).performClick();
        // Rows 0 and 2 go straight into the adapter's selection, and its selectListener is then
        // called with that set.
        activity.adapter.selectedSet.add(0);
        activity.adapter.selectedSet.add(2);
        activity.adapter.selectListener.onSelectChanged(activity.adapter.selectedSet);
        activity.findViewById(R.id.btn_delete).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the delete one row, "Moon River", remains; server work 2 and the upload list under
        // key 0 are gone, and manage mode is off.
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 1, 5000));
        assertEquals("Moon River", activity.adapter.getItem(0).title);
        // gone from the one record the lists and the work page read
        assertNull(server.store.workStore.works.get(2L));
        assertEquals(null, Configure.getInstance().getUploadSongList(0));
        assertEquals(false, activity.managing);
    }

    @Test
    public void myWorksPagesListWorksAndVideoClipsAndManageEachPage() throws Exception {
        // The store then holds three works: "Song one", "Song two", and "Clip" added with last
        // argument 2.
        works("Song one", "Song two");
        AppDriver.work(server, 10001, "Clip", 2);
        // SongCommitActivity opens the page of the kind it queued (1: short-mode MVs)
        Intent intent = new Intent().setClassName(AppDriver.app(), "com.obtalin.activity.MyWorksNewActivity").putExtra("key_pos", 1);
        MyWorksNewActivity activity = (MyWorksNewActivity) AppDriver.start(intent);
        // fragments[0] is the works page and fragments[1] the clips page; key_pos 1 opens on page
        // 1.
        MyWorksFragment works = (MyWorksFragment) activity.fragments[0];
        MyWorksFragment clips = (MyWorksFragment) activity.fragments[1];
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The adapter can still be null while the page loads, so the poll checks it first.
        assertTrue(AppDriver.idleUntil(() -> clips.adapter != null && clips.adapter.getItemCount() == 1, 5000));
        assertEquals("Clip", clips.adapter.getItem(0).title);

        activity.viewPager.setCurrentItem(0);
        assertTrue(AppDriver.idleUntil(() -> works.adapter != null && works.adapter.getItemCount() == 2, 5000));
        // Manage applies to the shown page only: the works adapter enters manage mode, the clips
        // adapter does not, and the action label turns to cancel.
        activity.rightActionView.performClick();
        assertEquals(activity.getString(R.string.cancel), activity.rightActionView.getText().toString());
        assertTrue(works.adapter.manageMode);
        assertEquals(false, clips.adapter.manageMode);
        androidx.recyclerview.widget.RecyclerView list = works.refreshLayout.getRefreshableView();
        // Waits for row 1 ("Song two") to be laid out before clicking it; the click selects it and
        // enables the page's delete button.
        assertTrue(AppDriver.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(works.actionButton.isEnabled());
        works.actionButton.performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // One row, "Song one", is left; the store keeps 2 of its 3 works, and the label is back to
        // manage.
        assertTrue(AppDriver.idleUntil(() -> works.adapter.getItemCount() == 1, 5000));
        assertEquals("Song one", works.adapter.getItem(0).title);
        assertEquals(2, server.store.workStore.works.size());
        assertEquals(false, activity.managingWorks);
        assertEquals(activity.getString(R.string.manage), activity.rightActionView.getText().toString());
    }

    @Test
    public void favouritesListWhatCollectAddStored() throws Exception {
        // Adds work 3 to the favourites with the same "collect.add" request the app sends, then
        // waits for the server to record it.
        SongDataMgr2.getInstance().request(null, "collect.add", "cmd", "collect.add", "id", "3");
        assertTrue(AppDriver.idleUntil(() -> server.store.workStore.favorites(10001).contains(3L), 5000));

        FavoriteActivity activity = (FavoriteActivity) AppDriver.start(new Intent(AppDriver.app(), FavoriteActivity.class));
        // The favourites list shows that one work by its server name, and the count 1 is kept in
        // preferences under "key_favorites_10001", a key made from the uid.
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 1, 5000));
        assertEquals(server.store.workStore.works.get(3L).name, activity.adapter.getItem(0).title);
        assertEquals(1, Configure.getInstance().preferences.getInt("key_favorites_10001", 0));
    }
}
