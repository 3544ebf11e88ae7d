package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.braderix.login.LoginWay;
import com.obtalin.activity.FavoriteActivity;
import com.obtalin.activity.MyWorksActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.SingRecordData;

import org.json.JSONObject;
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
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    static JSONObject work(int songId, String title) throws Exception {
        return new JSONObject().put("uid", 10001).put("songId", songId).put("title", title).put("kind", 0);
    }

    @Test
    public void myWorksListsTheLocalTakeFirstAndDeletesTwo() throws Exception {
        server.store.works.add(work(1, "Song one"));
        server.store.works.add(work(2, "Song two"));
        server.store.works.add(work(3, "Song three"));
        SingRecordData take = new SingRecordData();
        take.musicID = 77;
        take.musicName = "My take";
        take.finalMp3Path = "/sdcard/take.mp3";
        Configure.getInstance().saveUploadSongList(0, Arrays.asList(take));

        MyWorksActivity activity = (MyWorksActivity) AppDriver.start(new Intent(AppDriver.app(), MyWorksActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 4, 5000));
        assertTrue(activity.adapter.getItem(0).isLocal);
        assertEquals("My take", activity.adapter.getItem(0).summary.songName);

        // manage: select the local take and "Song two", delete them
        activity.findViewById(R.id.action_right).performClick();
        activity.adapter.selectedSet.add(0);
        activity.adapter.selectedSet.add(2);
        activity.adapter.selectListener.onSelectChanged(activity.adapter.selectedSet);
        activity.findViewById(R.id.btn_delete).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 2, 5000));
        assertEquals("Song one", activity.adapter.getItem(0).title);
        assertEquals("Song three", activity.adapter.getItem(1).title);
        assertEquals(2, server.store.works.size());
        assertEquals(null, Configure.getInstance().getUploadSongList(0));
        assertEquals(false, activity.managing);
    }

    @Test
    public void favouritesListWhatCollectAddStored() throws Exception {
        SongDataMgr2.getInstance().request(null, "collect.add", "cmd", "collect.add", "id", "3");
        assertTrue(AppDriver.idleUntil(() -> server.store.workStore.favorites(10001).contains(3L), 5000));

        FavoriteActivity activity = (FavoriteActivity) AppDriver.start(new Intent(AppDriver.app(), FavoriteActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 1, 5000));
        assertEquals(server.store.workStore.works.get(3L).name, activity.adapter.getItem(0).title);
        assertEquals(1, Configure.getInstance().preferences.getInt("key_favorites_10001", 0));
    }
}
