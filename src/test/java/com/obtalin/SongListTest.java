/*
 * Covers the song lists and the screens they lead to: the hot chart, the event list, the sing
 * button and downloaded accompaniments. It also covers a song's page with its choruses, the chorus
 * picker, lyric selection for joining a chorus, and the sing screen's sound panel. setUp starts a
 * server through AppDriver, grants RECORD_AUDIO and keeps songs 101 and 102 from its store as
 * first and second. Tests may change those JSON objects, download them with downloaded, or add
 * choruses with standin.SingCommands.addChorus before opening a screen. Each test then waits with
 * AppDriver.idleUntil for the asynchronous load and checks adapter items, views or AppSettings.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braderix.login.LoginWay;
import com.obtalin.activity.ChooseChorusActivity;
import com.obtalin.activity.ChosenSongActivity;
import com.obtalin.activity.EventMelodyActivity;
import com.obtalin.activity.HotSongActivity;
import com.obtalin.activity.LyricMarketActivity;
import com.obtalin.activity.SingSongActivity;
import com.obtalin.activity.SongActivity;
import com.obtalin.activity.SongInfoActivity;
import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.controller.LoginController;
import com.obtalin.fragments.SongListFragment;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;

import config.AppSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    standin.AppServer server;
    /**
     * The JSONObject the store holds for song 101, so a put on it changes the store's song data.
     */
    JSONObject first;
    JSONObject second;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.reset();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the stand-in's sample songs: Moon River (in the event, with 10002's chorus 104), Yesterday, Let It Be
        first = server.store.songs.get(101);
        second = server.store.songs.get(102);
    }

    SongInfo downloaded(JSONObject json) throws Exception {
        SongInfo song = SongInfo.fromJson(json);
        DownloadMgr.getInstance().download(song);
        // Polls up to 20 s for the download status to reach 3 and fails the test otherwise.
        assertTrue(AppDriver.idleUntil(() -> song.downloadInfo.status == 3, 20000));
        return song;
    }

    static List<SongInfo> shown(RecyclerView list) {
        return ((TabSongListAdapter) list.getAdapter()).items;
    }

    @Test
    public void hotChartAndEventSongsAreTheMostDownloaded() throws Exception {
        // Downloading Yesterday first puts it at the top of the hot chart, which lists all three
        // songs.
        downloaded(second);
        HotSongActivity hot = (HotSongActivity) AppDriver.start(new Intent(AppDriver.app(), HotSongActivity.class));
        assertTrue(AppDriver.idleUntil(() -> hot.songAdapter.items.size() == 3, 5000));
        assertEquals("Yesterday", hot.songAdapter.items.get(0).name);

        EventMelodyActivity event = (EventMelodyActivity) AppDriver.start(new Intent(AppDriver.app(), EventMelodyActivity.class));
        // Only Moon River belongs to the event.
        assertTrue(AppDriver.idleUntil(() -> event.adapter.items.size() == 1, 5000));
        assertEquals("Moon River", event.adapter.items.get(0).name);
    }

    @Test
    public void singButtonDownloadsThenSings() throws Exception {
        HotSongActivity hot = (HotSongActivity) AppDriver.start(new Intent(AppDriver.app(), HotSongActivity.class));
        assertTrue(AppDriver.idleUntil(() -> hot.songAdapter.items.size() == 3, 5000));
        SongInfo song = hot.songAdapter.items.get(0);
        // The first onSing starts the download waited for below; the second, on a downloaded song,
        // starts SingSongActivity with the downloaded file as its music.
        hot.songAdapter.onSing(song);
        assertTrue(AppDriver.idleUntil(() -> song.downloadInfo.status == 3, 10000));

        hot.songAdapter.onSing(song);
        Intent sing = AppDriver.nextIntent(1000);
        assertEquals(SingSongActivity.class.getName(), sing.getComponent().getClassName());
        SingRecordData data = sing.getParcelableExtra("SingRecordData");
        assertEquals(DownloadMgr.getInstance().getLocalFile(song.mediaUrl), data.musicFilePath);
    }

    @Test
    public void myAccompanimentsFollowTheServerAndCanBeDeleted() throws Exception {
        SongInfo song = downloaded(first);
        // Renamed only after the download, so seeing "(live)" in the list shows the name comes
        // from the server and not from the download.
        first.put("name", "Moon River (live)");
        ChosenSongActivity chosen = (ChosenSongActivity) AppDriver.start(new Intent(AppDriver.app(), ChosenSongActivity.class));
        assertTrue(AppDriver.idleUntil(() -> chosen.controller.adapter.items.size() == 1
                && "Moon River (live)".equals(chosen.controller.adapter.items.get(0).name), 5000));

        ((EditText) chosen.findViewById(R.id.edit_input)).setText("nothing");
        // A filter with no match shows empty_layout.
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.empty_layout).getVisibility());
        ((EditText) chosen.findViewById(R.id.edit_input)).setText("live");
        // With "live" matching, search_del_all deletes the matching accompaniment: tips_layout
        // shows, the local file is gone and the controller marks the list changed.
        chosen.findViewById(R.id.search_del_all).performClick();
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.tips_layout).getVisibility());
        assertEquals(null, DownloadMgr.getInstance().getLocalFile(song.mediaUrl));
        assertTrue(chosen.controller.changed);
    }

    @Test
    public void songPageShowsTheSongAndItsChoruses() throws Exception {
        // This chorus is of song 102, so song 101's page must still list only its own chorus, 104.
        standin.SingCommands.addChorus(server, 12, second, 10002, "1,2,0", 80);
        SongInfoActivity page = (SongInfoActivity) AppDriver.start(new Intent(AppDriver.app(), SongInfoActivity.class).putExtra("songId", 101));
        assertTrue(AppDriver.idleUntil(() -> page.adapter != null, 5000));
        assertEquals("Moon River", page.adapter.items.get(0).name);
        // The view pager has two pages, and the first fragment is the chorus list.
        assertEquals(2, page.viewPager.getAdapter().getCount());
        SongListFragment area = (SongListFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppDriver.idleUntil(() -> area.adapter.items.size() == 1, 5000));
        assertEquals(104, area.adapter.items.get(0).songId);

        // Song 99 is not in the store, so the page shows noSongLayout with song_is_deleted.
        SongInfoActivity gone = (SongInfoActivity) AppDriver.start(new Intent(AppDriver.app(), SongInfoActivity.class).putExtra("songId", 99));
        assertTrue(AppDriver.idleUntil(() -> gone.noSongLayout.getVisibility() == View.VISIBLE, 5000));
        assertEquals(gone.getString(R.string.song_is_deleted), ((TextView) gone.noSongLayout.findViewById(R.id.tips_info_tv)).getText().toString());
    }

    @Test
    public void songWithoutAMelodyAsksForItsChorusMelodyOnce() throws Exception {
        // when both the song and the chorus lookup give no melody, the chorus lookup is not repeated
        first.put("melodyId", 0);
        JSONObject reply = new JSONObject().put("song", first);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // Replaces the server's handler for song._getChorusMelody with one that counts calls and
        // answers with the song without a melody; AtomicInteger keeps the count correct whichever
        // thread the handler runs on.
        server.commands.put("song._getChorusMelody", r -> {
            asked.incrementAndGet();
            return reply;
        });
        AppDriver.start(new Intent(AppDriver.app(), SongInfoActivity.class).putExtra("songId", 101));
        assertTrue(AppDriver.idleUntil(() -> asked.get() > 0, 5000));
        // Idles one more second so a repeated lookup would have time to arrive before the count is
        // checked.
        AppDriver.idleUntil(() -> false, 1000);
        assertEquals(1, asked.get());
    }

    @Test
    public void friendsChorusesAreThoseOfPeopleIFollow() throws Exception {
        // C sings a chorus of 101 while 10001 follows only B, so the friends tab must list B's
        // chorus 104 and not C's.
        standin.SingCommands.addChorus(server, 12, first, 10003, "1,2,0", 80);
        server.store.following(10001).add(10002);
        // The login happens here because setUp does not log in.
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
        ChooseChorusActivity choose = (ChooseChorusActivity) AppDriver.start(new Intent(AppDriver.app(), ChooseChorusActivity.class));
        assertEquals(4, choose.fragments.length);
        // Tab 2 is selected before waiting, since its adapter is null until the fragment loads.
        choose.viewPager.setCurrentItem(2);
        SongListFragment friends = (SongListFragment) choose.fragments[2];
        assertTrue(AppDriver.idleUntil(() -> friends.adapter != null && friends.adapter.items.size() == 1, 5000));
        assertEquals(10002, friends.adapter.items.get(0).creatorUid);
    }

    @Test
    public void joiningAChorusSingsThePartnersLines() throws Exception {
        SongInfo chorus = downloaded(server.store.songs.get(104));
        // Song 104 is 10002's chorus of Moon River, opened with isCut false.
        LyricMarketActivity market = (LyricMarketActivity) AppDriver.start(new Intent(AppDriver.app(), LyricMarketActivity.class)
                .putExtra("info", chorus).putExtra("isCut", false));
        assertEquals(2, market.sentences.get(1).flag);

        market.findViewById(R.id.start_record).performClick();
        Intent sing = AppDriver.nextIntent(1000);
        SingRecordData data = sing.getParcelableExtra("SingRecordData");
        assertEquals(2, data.recordModel);
        assertFalse(data.isCreateChorus);
        // Starting the sing screen finishes the market.
        assertTrue(market.isFinishing());
    }

    @Test
    public void songScreenOffersHotSongsAndChoruses() throws Exception {
        Activity songs = AppDriver.start(new Intent(AppDriver.app(), SongActivity.class));
        // There is no condition to wait on, so it idles 500 ms; the text list serves as the
        // failure message, showing what was on screen.
        AppDriver.idleUntil(() -> false, 500);
        List<String> texts = AppDriver.texts(songs);
        assertTrue(texts.toString(), texts.contains("Moon River") && texts.contains("Yesterday"));
    }

    @Test
    public void soundPanelPresetChangesTheReverbShown() throws Exception {
        SongInfo song = downloaded(first);
        com.obtalin.util.IntentHelper.startSingSong(new Intent(AppDriver.app(), SingSongActivity.class), song, 0, false, null, 0, 0);
        Activity sing = AppDriver.start(shadowOf(AppDriver.app()).getNextStartedActivity());
        sing.findViewById(R.id.btn_setting).performClick();
        RecyclerView presets = sing.findViewById(R.id.reverb_list);
        AppDriver.idleUntil(() -> presets.getChildCount() > 3, 2000);
        // The fourth preset, at index 3, sets reverb type 3 and puts the theater name in the
        // bottom tips.
        presets.getChildAt(3).performClick();
        AppDriver.idleUntil(() -> false, 200);
        assertEquals(3, AppSettings.getInstance().getReverbType());
        assertTrue(((TextView) sing.findViewById(R.id.tv_bottom_tips)).getText().toString().contains(sing.getString(R.string.record_reverb_theater)));

        sing.findViewById(R.id.esound_increase).performClick();
        // esound_settings is stored as a JSON string; after one press of esound_increase its level
        // reads 6.
        assertTrue(AppSettings.getInstance().getString("esound_settings").contains("\"level\":6"));
    }
}
