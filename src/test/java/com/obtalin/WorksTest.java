/*
 * Robolectric tests that drive the work page, its more-menu dialogs, sharing, the red packet, the
 * recommendation page and the rating page against an in-process server whose store the assertions
 * read and change. setUp starts the server, resets the app driver and logs in user 10001, and
 * tearDown drains the app's background tasks and destroys the music service before the next test.
 * The helpers openWork, dialogView and playbackStates let each test open a work, reach a dialog's
 * views and watch playback. The server field, AppDriver's static state and the DPlayer singleton
 * are shared by all of these.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.braderix.login.LoginWay;
import com.obtalin.activity.EvaluateSongActivity;
import com.obtalin.activity.FlowSetting;
import com.obtalin.activity.NoSongPlayActivity;
import com.obtalin.activity.SongRecommendActivity;
import com.obtalin.activity.WorkActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.musicbox.MusicBoxActivity;
import app.deepvoice.admob.NativeAdManager;
import app.deepvoice.dplayer.DPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionIpc.Controls.class, SessionIpc.Controller.class})
public class WorksTest {
    // Server for the current test; its store holds the works, users, favourites and follows that
    // the assertions check after the app has acted.
    standin.AppServer server;

    @Before
    public void setUp() {
        // The order matters: the server must run before the driver is reset, and the login uses a
        // token issued by this server's store for user 10001, so work 1's singer is the logged-in
        // user unless a test logs in again.
        server = AppDriver.startServer();
        AppDriver.reset();
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    @After
    public void tearDown() throws Exception {
        // replies still under way reach this test's screens, not the next test's
        com.task.TaskManager tasks = com.task.TaskManager.getInstance();
        // Both conditions are needed because a task can leave the queue while a pool thread is
        // still running it; polls for up to 5000 ms, and the cast relies on the executor being a
        // ThreadPoolExecutor.
        AppDriver.runUntil(() -> tasks.tasks.isEmpty()
                && ((java.util.concurrent.ThreadPoolExecutor) tasks.executor).getActiveCount() == 0, 5000);
        AppDriver.idleUntil(() -> true, 0);
        // the service's notification is registered with this test's application
        AppDriver.musicService.destroy();
        // Cleared after destroy so nothing later reaches the destroyed service through this field.
        AppDriver.musicService = null;
    }

    // Reads the server-side record for a work id, so assertions see what the app sent rather than
    // what it displays.
    standin.WorksCommands.Work work(long id) {
        return server.store.workStore.works.get(id);
    }

    @Test
    public void workPageShowsTheWorksTitleAndPlayCount() throws Exception {
        // The id goes in as a long extra named songId; the page loads the work from the server by
        // it.
        WorkActivity activity = (WorkActivity) AppDriver.start(new Intent(AppDriver.app(), WorkActivity.class).putExtra("songId", 1L));
        TextView title = activity.findViewById(R.id.work_title_tv);
        TextView playCount = activity.findViewById(R.id.work_play_count_tv);
        // Polls for up to 10000 ms, and the expected count is built from the server record, so a
        // playCount of 5 must show as "Played 5 times".
        assertTrue(AppDriver.runUntil(() -> "Moon River".equals(title.getText().toString())
                && playCount.getText().toString().equals("Played " + work(1).playCount + " times"), 10000));
        activity.findViewById(R.id.work_gift_tv).performClick();
        // Waits up to 1000 ms for the next activity the app starts; the gift tap must open the
        // givers list for the same work id.
        Intent givers = AppDriver.nextIntent(1000);
        assertEquals("com.obtalin.activity.GiftGivingListActivity", givers.getComponent().getClassName());
        assertEquals(1L, givers.getLongExtra("songId", 0));
        // the singer's avatar opens the singer's space
        activity.avatarView.performClick();
        Intent space = AppDriver.nextIntent(1000);
        assertEquals("com.obtalin.activity.UserInfoActivity", space.getComponent().getClassName());
        // The uid arrives as an int extra and equals the logged-in user, since work 1 belongs to
        // 10001.
        assertEquals(10001, space.getIntExtra("uid", 0));
    }

    // A non-null workInfoController is taken as the sign that the work has loaded; tests that need
    // the song summary still wait for it separately.
    WorkActivity openWork(long id) throws Exception {
        WorkActivity activity = (WorkActivity) AppDriver.start(new Intent(AppDriver.app(), WorkActivity.class).putExtra("songId", id));
        assertTrue(AppDriver.runUntil(() -> activity.workInfoController != null, 10000));
        return activity;
    }

    /** The view of the dialog fragment the screen shows under that class. */
    static View dialogView(Activity activity, Class<?> type, int id) throws Exception {
        // The condition is never true, so this always idles the full 100 ms, letting the dialog
        // fragment's transaction commit before it is searched for.
        AppDriver.idleUntil(() -> false, 100);
        // Only a WorkActivity's fragment manager is searched; the first fragment of the given
        // class wins, and null is returned when none is showing.
        for (Fragment fragment : ((WorkActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    /** The playback states the app is told of from now on. */
    static List<Integer> playbackStates() {
        // Only states reported after this call are collected; the callback stays on the shared
        // player connection, so the list keeps growing for the rest of the test.
        List<Integer> states = new ArrayList<>();
        DPlayer.getInstance().connection.addListener(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state.getState());
            }
        });
        return states;
    }

    @Test
    public void theWorkPlaysThroughFromTheStandInAndItsButtonPlaysItAgain() throws Exception {
        WorkActivity activity = openWork(2);
        // Waits up to 30 s for the work to play through, shown by the stopped state at position
        // 12000 ms.
        assertTrue(AppDriver.runUntil(() -> activity.playMusicController.playbackState.getState() == PlaybackStateCompat.STATE_STOPPED
                && activity.playMusicController.getCurrentPosition() == 12000, 30000));
        // Registered after the first play has ended, so only states from the button's replay are
        // counted.
        List<Integer> states = playbackStates();
        activity.findViewById(R.id.pause).performClick();
        assertTrue(AppDriver.runUntil(() -> states.contains(PlaybackStateCompat.STATE_PLAYING), 3000));
    }

    @Test
    public void thePageAsksForItsAdUnitShowsNoAdAndLetsGoWhenClosed() throws Exception {
        // The song_info reply carries the ad unit id with one retry at an interval of 1, so the ad
        // loader gives up quickly.
        server.store.workStore.actions.put("song_info",
                new org.json.JSONObject("{\"extra\":{\"unitId\":\"unit-1\",\"maxRetryTime\":1,\"retryInterval\":1}}"));
        // Built through an ActivityController rather than AppDriver.start, so the test can step
        // the page through pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<WorkActivity> controller = org.robolectric.Robolectric
                .buildActivity(WorkActivity.class, new Intent(AppDriver.app(), WorkActivity.class).putExtra("songId", 1L)).setup();
        WorkActivity activity = controller.get();
        java.util.HashMap<String, NativeAdManager.Loader> loaders = NativeAdManager.getInstance().loaders;
        // The page must have asked for unit-1 and registered itself as one of its loader's
        // listeners.
        assertTrue(AppDriver.runUntil(() -> loaders.containsKey("unit-1") && loaders.get("unit-1").listeners.contains(activity), 5000));
        // Waits the full 1500 ms, which outlasts the single retry, so an empty container means no
        // ad was ever placed.
        AppDriver.runUntil(() -> false, 1500);
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());
        controller.pause().stop().destroy();
        // Destroying the page must remove it from the loader's listeners.
        assertFalse(loaders.get("unit-1").listeners.contains(activity));
    }

    @Test
    public void withNothingPlayingTheNoSongPageOpens() throws Exception {
        // With no songId extra and nothing playing, the page hands over to the no-song page.
        AppDriver.start(new Intent(AppDriver.app(), WorkActivity.class));
        Intent next = AppDriver.nextIntent(1000);
        assertEquals(NoSongPlayActivity.class.getName(), next.getComponent().getClassName());
        Activity page = AppDriver.start(next);
        assertTrue(AppDriver.texts(page).contains(page.getString(R.string.tips_no_song_play)));
        page.findViewById(R.id.tips_action_tv).performClick();
        // The tip's action button closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDeletedWorkShowsItsTip() throws Exception {
        // No work with id 99 exists on the server, which the page reports with the deleted-song
        // tip.
        WorkActivity activity = (WorkActivity) AppDriver.start(new Intent(AppDriver.app(), WorkActivity.class).putExtra("songId", 99L));
        View tips = activity.findViewById(R.id.tips_no_song_layout);
        assertTrue(AppDriver.runUntil(() -> tips.getVisibility() == View.VISIBLE, 5000));
        assertEquals(activity.getString(R.string.song_is_deleted), ((TextView) tips.findViewById(R.id.tips_info_tv)).getText().toString());
    }

    @Test
    public void theMoreMenuAddsTheWorkToFavourites() throws Exception {
        WorkActivity activity = openWork(3);
        activity.findViewById(R.id.work_play_more).performClick();
        // Work 3 is another singer's, so the listening-limit entry is hidden.
        assertEquals(View.GONE, dialogView(activity, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_limit).getVisibility());
        dialogView(activity, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_favorite).performClick();
        assertTrue(AppDriver.runUntil(() -> server.store.workStore.favorites(10001).contains(3L), 3000));
    }

    @Test
    public void theSingersOwnMoreMenuSetsWhoCanListenAndEditsTheWork() throws Exception {
        // Work 1 is the logged-in user's own, so its menu offers the limit and edit entries.
        WorkActivity first = openWork(1);
        assertTrue(AppDriver.runUntil(() -> first.songSummary != null, 5000));
        first.findViewById(R.id.work_play_more).performClick();
        dialogView(first, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_limit).performClick();
        // The limit entry opens a chooser, and its friend option must set the server's state to 2.
        Activity choose = AppDriver.start(AppDriver.nextIntent(1000));
        choose.findViewById(R.id.friend_layout).performClick();
        assertTrue(AppDriver.runUntil(() -> work(1).state == 2, 5000));

        // reopened while in the player's queue: the menu works on the work as the server holds it
        WorkActivity own = openWork(1);
        // The work is reopened and the test waits until the limit loaded from the server is 2, so
        // the menu must pass the server value, not the one cached when first opened.
        assertTrue(AppDriver.runUntil(() -> own.workInfoController.song != null && own.workInfoController.song.limitCode == 2, 5000));
        own.findViewById(R.id.work_play_more).performClick();
        dialogView(own, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_limit).performClick();
        Intent limit = AppDriver.nextIntent(1000);
        // The chooser gets the song id and the current limit as position, both as int extras.
        assertEquals(1, limit.getIntExtra("songId", 0));
        assertEquals(2, limit.getIntExtra("position", 0));

        own.findViewById(R.id.work_play_more).performClick();
        dialogView(own, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_edit).performClick();
        Intent editIntent = AppDriver.nextIntent(1000);
        com.obtalin.activity.EditSongInfoActivity edit = (com.obtalin.activity.EditSongInfoActivity) AppDriver.start(editIntent);
        // The edit page is filled with the description currently on the server.
        assertEquals("A quiet evening take.", ((TextView) edit.findViewById(R.id.et_desc)).getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.et_song_name)).setText("Moon River (live)");
        ((android.widget.EditText) edit.findViewById(R.id.et_desc)).setText("Live at home & loud.");
        edit.findViewById(R.id.action_right).performClick();
        // The result dialog appears only after the server answered, so the server record already
        // holds the new description.
        assertTrue(AppDriver.runUntil(() -> edit.resultDialog != null, 5000));
        assertEquals("Live at home & loud.", work(1).description);
        PublishTest.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // Robolectric does not carry a finished activity's result back to its caller, so it is
        // handed to the work page by hand; the page must then show the new title and description.
        shadowOf(own).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Moon River (live)", ((TextView) own.findViewById(R.id.work_title_tv)).getText().toString());
        assertEquals("Live at home & loud.", own.workInfoController.mTextViewForum.getText().toString());
    }

    // a failed edit closes its progress dialog and leaves the commit button for another try
    @Test
    public void aFailedEditCanBeCommittedAgain() throws Exception {
        WorkActivity own = openWork(1);
        assertTrue(AppDriver.runUntil(() -> own.songSummary != null, 5000));
        own.findViewById(R.id.work_play_more).performClick();
        dialogView(own, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_edit).performClick();
        com.obtalin.activity.EditSongInfoActivity edit = (com.obtalin.activity.EditSongInfoActivity) AppDriver.start(AppDriver.nextIntent(1000));
        // Registered after the edit page has opened, so only the commit call fails, with a 500
        // error.
        server.register("song.editSongDesc", r -> { throw new standin.ApiError(500, "busy"); });
        ((android.widget.EditText) edit.findViewById(R.id.et_desc)).setText("Live at home.");
        edit.findViewById(R.id.action_right).performClick();
        assertTrue(AppDriver.runUntil(() -> edit.getString(R.string.song_edit_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Lets the progress dialog's dismissal commit before checking it is gone and the commit
        // button is enabled again.
        AppDriver.idleUntil(() -> false, 100);
        assertTrue(edit.commitView.isEnabled());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("AlertLoadingDialog"));
    }

    @Test
    public void iWantToSingItOpensTheWorksSongOrItsChorus() throws Exception {
        // Singer B's Let It Be joined the sample chorus 104
        work(3).chorus = true;
        work(3).chorusSourceId = 104;
        // Each case is work id, expected song id, chorus flag: work 2 leads to song 102 as a solo,
        // and work 3, marked as joining chorus 104, leads to song 104 as a chorus.
        long[][] cases = {{2, 102, 0}, {3, 104, 1}};
        for (long[] each : cases) {
            WorkActivity activity = openWork(each[0]);
            // Waits for the summary of this case's work, so the menu acts on the work just opened.
            assertTrue(AppDriver.runUntil(() -> activity.songSummary != null && activity.songSummary.songId == each[0], 5000));
            activity.findViewById(R.id.work_play_more).performClick();
            dialogView(activity, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_i_want_to_sing).performClick();
            Intent song = AppDriver.nextIntent(1000);
            assertEquals("com.obtalin.activity.SongInfoActivity", song.getComponent().getClassName());
            assertEquals(each[1], song.getIntExtra("songId", 0));
            assertEquals(each[2] == 1, song.getBooleanExtra("isChorus", false));
        }
    }

    @Test
    public void aListenerOpensAShareOfTheRedPacket() throws Exception {
        // Singer A put 20 diamonds into Moon River's red packet, two shares
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10002, server.store.issueToken(10002));
        WorkActivity activity = openWork(1);
        assertTrue(AppDriver.runUntil(() -> activity.songSummary != null, 5000));
        activity.findViewById(R.id.work_play_more).performClick();
        dialogView(activity, com.obtalin.dialog.MoreInfoDialog.class, R.id.btn_more_redpacket).performClick();
        TextView got = activity.workInfoController.redWalletView.text;
        // 20 diamonds split into two shares gives 10 for this one share.
        assertTrue(AppDriver.runUntil(() -> activity.getString(R.string.red_wallet_got, 10).equals(got.getText().toString()), 5000));
        assertEquals(10, server.store.users.get(10002).diamond);
        // One share has been taken out of the two.
        assertEquals(1, work(1).redWalletCount);
        // in the packet's record, which the record screen reads
        assertEquals(10, server.shop.packetOpens.get(work(1).packetId).get(0).optInt("itemQty"));
    }

    @Test
    public void sharingIsRefusedForAnotherSingersLimitedWork() throws Exception {
        WorkActivity limited = openWork(3);
        limited.findViewById(R.id.work_play_share_song).performClick();
        // Work 3 is another singer's limited work, so a toast refuses the share.
        assertEquals(limited.getString(R.string.share_limited), ShadowToast.getTextOfLatestToast());
        AppDriver.idleUntil(() -> false, 100);
        // After idling, no share fragment has been added.
        assertNull(limited.getSupportFragmentManager().findFragmentByTag("shareFragment"));

        WorkActivity own = openWork(1);
        own.findViewById(R.id.work_play_share_song).performClick();
        assertTrue(AppDriver.idleUntil(() -> own.getSupportFragmentManager().findFragmentByTag("shareFragment") != null, 1000));
        // to my feed: the share screen gets the work
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent feed = AppDriver.nextIntent(1000);
        assertEquals("com.obtalin.activity.ShareActivity", feed.getComponent().getClassName());
        com.obtalin.model.SongSummary shared = feed.getParcelableExtra("info");
        // The shared summary is a parcelable extra named info, for work 1.
        assertEquals(1, shared.songId);
        // the share card's "Sung by Singer A, Length 00:12"
        assertEquals("Singer A", shared.singerNick);
        // Duration is in seconds, 12 for the card's "00:12".
        assertEquals(12, shared.duration);
    }

    @Test
    public void recommendedSongsPlayAndCanBeFavouredAndTheSingerFollowed() throws Exception {
        SongRecommendActivity activity = (SongRecommendActivity) AppDriver.start(new Intent(AppDriver.app(), SongRecommendActivity.class));
        Intent picker = AppDriver.nextIntent(1000);
        assertEquals(MusicBoxActivity.class.getName(), picker.getComponent().getClassName());
        // With nothing chosen, the recommendation page first opens the music box picker.
        MusicBoxActivity box = (MusicBoxActivity) AppDriver.start(picker);
        android.widget.ListView list = box.findViewById(R.id.list);
        // Picks the first entry of the list.
        list.performItemClick(null, 0, 0);
        TextView name = activity.findViewById(R.id.tv_song_name);
        assertTrue(AppDriver.runUntil(() -> name.getText().length() > 0, 10000));
        com.obtalin.model.SongSummary heard = activity.presenter.getCurrentSong();
        assertEquals(heard.songName, name.getText().toString());
        activity.findViewById(R.id.img_favorites).performClick();
        activity.findViewById(R.id.tv_focus).performClick();
        // Following is only expected when the song is someone else's; for a song of user 10001 the
        // favourite alone is checked.
        assertTrue(AppDriver.runUntil(() -> server.store.workStore.favorites(10001).contains(heard.songId)
                && (heard.uid == 10001 || server.store.following(10001).contains(heard.uid)), 3000));
    }

    @Test
    public void aRaterHearsTenSecondsThenRates() throws Exception {
        // the app has linked to its player since its start
        assertTrue(AppDriver.runUntil(() -> DPlayer.getInstance().connection.isConnected(), 2000));
        EvaluateSongActivity activity = (EvaluateSongActivity) AppDriver.start(
                new Intent(AppDriver.app(), EvaluateSongActivity.class).putExtra("type", 1).putExtra("mode", 2));
        TextView desc = activity.findViewById(R.id.evaluate_desc);
        // While the tip shows, the stars are locked; they unlock once the song has been heard long
        // enough, waited for up to 20 s.
        assertTrue(AppDriver.runUntil(() -> activity.getString(R.string.star_limit).equals(desc.getText().toString()), 10000));
        assertFalse(activity.ratingBar.isClickable());
        assertTrue(AppDriver.runUntil(() -> activity.ratingBar.isClickable(), 20000));
        long songId = activity.getCurrentEvaluateInfo().songSummary.songId;
        ((ViewGroupAccess) () -> activity.ratingBar).child(3).performClick();
        // After rating, the tip shows how many people rated, 80 here.
        assertTrue(AppDriver.runUntil(() -> desc.getText().toString().equals(activity.getString(R.string.many_people_evaluate, 80)), 3000));
        assertEquals(Integer.valueOf(4), work(songId).ratings.get(10001));
    }

    @Test
    public void aFailedListToRateIsAskedForAgainAfterAPause() throws Exception {
        // Atomic because the handler may run on a thread other than the test's.
        java.util.concurrent.atomic.AtomicInteger asks = new java.util.concurrent.atomic.AtomicInteger();
        server.register("evaluate.getSongs", r -> {
            asks.incrementAndGet();
            throw new standin.ApiError(500, "busy");
        });
        AppDriver.start(new Intent(AppDriver.app(), EvaluateSongActivity.class).putExtra("type", 1).putExtra("mode", 2));
        // a second of real time, none of the app's
        AppDriver.idleUntil(() -> false, 1000);
        assertEquals(1, asks.get());
        // Running lets the pause pass, and the list is requested a second time.
        assertTrue(AppDriver.runUntil(() -> asks.get() == 2, 5000));
    }

    @Test
    public void wifiOnlyPlayHoldsOnTheRatingPage() throws Exception {
        assertTrue(AppDriver.runUntil(() -> DPlayer.getInstance().connection.isConnected(), 2000));
        FlowSetting flow = (FlowSetting) AppDriver.start(new Intent(AppDriver.app(), FlowSetting.class));
        // Turns on the Wi-Fi-only playing setting.
        flow.findViewById(R.id.setting_play_wifi).performClick();
        // Robolectric's network is mobile data
        EvaluateSongActivity activity = (EvaluateSongActivity) AppDriver.start(
                new Intent(AppDriver.app(), EvaluateSongActivity.class).putExtra("type", 1).putExtra("mode", 2));
        assertTrue(AppDriver.runUntil(() -> activity.getString(R.string.flow_play_wifi_only_tip).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The player must not start while only mobile data is available.
        assertFalse(AppDriver.musicService.get().player.isPlaying());
    }

    @Test
    public void wifiOnlyPlayHoldsOnTheWorksPlayButton() throws Exception {
        WorkActivity first = openWork(1);
        // The first work plays to its stop before the setting changes.
        assertTrue(AppDriver.runUntil(() -> first.playMusicController.playbackState.getState() == PlaybackStateCompat.STATE_STOPPED, 30000));
        FlowSetting flow = (FlowSetting) AppDriver.start(new Intent(AppDriver.app(), FlowSetting.class));
        flow.findViewById(R.id.setting_play_wifi).performClick();
        // on Robolectric's mobile data, neither the next work nor, through its button, the one before plays
        WorkActivity second = openWork(2);
        assertTrue(AppDriver.runUntil(() -> second.getString(R.string.flow_play_wifi_only_tip).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Clears the first toast, so the next check must see one shown for the button press.
        ShadowToast.reset();
        List<Integer> states = playbackStates();
        second.findViewById(R.id.pause).performClick();
        assertTrue(AppDriver.runUntil(() -> second.getString(R.string.flow_play_wifi_only_tip).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Waits the full 500 ms for any late PLAYING state before checking none arrived.
        AppDriver.runUntil(() -> false, 500);
        assertFalse(states.contains(PlaybackStateCompat.STATE_PLAYING));
    }

    // A functional interface, so a lambda returning the rating bar gives access to its children by
    // index.
    interface ViewGroupAccess {
        android.view.ViewGroup group();

        default View child(int index) {
            return group().getChildAt(index);
        }
    }
}
