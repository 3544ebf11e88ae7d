/*
 * Covers the path from a sung take to a published work: reviewing and saving a take, the local
 * recordings list, the publish screen with its reward and chorus options, and what is done with a
 * work once published. Tests either sing a song through SingSongActivity into SongEditActivity, or
 * put a recording straight into LocalSongTable with keep. They then open SongCommitActivity from
 * the first row of the recordings list with openPublish. Upload results are read back from the
 * server's work store through published(). login must run before any test that publishes, and it
 * waits until the user's info with its avatar is loaded.
 */
package com.obtalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braderix.login.LoginWay;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.obtalin.activity.LocalSongNewActivity;
import com.obtalin.activity.ShareActivity;
import com.obtalin.activity.SingSongActivity;
import com.obtalin.activity.SongCommitActivity;
import com.obtalin.activity.SongEditActivity;
import com.obtalin.activity.SongLimitActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.fragments.LocalSongFragment;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;
import com.obtalin.model.SongSummary;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        // Audio recording permission is granted before every test, including those that never
        // record.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    void login() throws Exception {
        // A non-empty avatar URL is set on user 10001, so the poll below ends only once
        // UserInfoManager holds that user's info.
        server.store.users.get(10001).avatar = "http://127.0.0.1/a.png";
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
        assertTrue(AppDriver.idleUntil(() -> !UserInfoManager.getInstance().getUserInfo().avatar.isEmpty(), 5000));
    }

    /** A kept recording: a file the test made, of the song songId (0: sung without music). */
    LocalSongInfo keep(int songId, String name, int seconds, byte[] bytes) throws Exception {
        LocalSongInfo info = new LocalSongInfo();
        info.songId = songId;
        info.songName = name;
        info.singer = "Singer A";
        // The file name is the song name with spaces turned to underscores plus ".m4a", so names
        // differing only by space or underscore share one file.
        info.path = AppCacheDir.getSavePath(name.replace(' ', '_') + ".m4a");
        Files.write(new File(info.path).toPath(), bytes);
        info.date = new Date();
        info.duration = seconds;
        info.score = 80;
        // The row id returned by insert is kept on info, so tests can look the row up again with
        // LocalSongTable.get.
        info.id = LocalSongTable.insert(info.toContentValues());
        return info;
    }

    /** The recordings page with its list laid out. */
    LocalSongFragment recordings(Activity activity) throws Exception {
        LocalSongFragment page = (LocalSongFragment) ((LocalSongNewActivity) activity).fragments[0];
        // Waits up to 2 s for laid-out rows but does not fail if none appear; callers assert on
        // the rows themselves.
        AppDriver.idleUntil(() -> page.recyclerView != null && page.recyclerView.getChildCount() > 0, 2000);
        return page;
    }

    /** Publishing opened from my recordings, for the take in the first row. */
    SongCommitActivity openPublish() throws Exception {
        Activity local = AppDriver.start(new Intent(AppDriver.app(), LocalSongNewActivity.class));
        // Clicking the first row must open SongCommitActivity within 2 s; the test then starts
        // that intent itself to get the activity object.
        recordings(local).recyclerView.getChildAt(0).performClick();
        Intent intent = AppDriver.nextIntent(2000);
        assertEquals(SongCommitActivity.class.getName(), intent.getComponent().getClassName());
        return (SongCommitActivity) AppDriver.start(intent);
    }

    static void clickDialogButton(int which) throws Exception {
        // Waits up to 2 s for a showing dialog, then clicks the given button of the latest one; if
        // none shows, the cast or getButton fails.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Sings the 2.5 s song "Morning" through; the intent of the review screen it opens. */
    Intent singMorning() throws Exception {
        // Adds song 5 "Morning" to the server with a generated wav and lyric and a null last
        // argument, downloads it, and waits up to 20 s for download status 3 before singing.
        SongInfo song = SongInfo.fromJson(standin.SingCommands.addSong(server, 5, "Morning", "E",
                SingTest.wav(22050, 2, 55125), SingTest.lyric(0, 1, 2), null));
        com.obtalin.manager.DownloadMgr.getInstance().download(song);
        assertTrue(AppDriver.idleUntil(() -> song.downloadInfo.status == 3, 20000));
        // The activity startSingSong sends is taken from Robolectric's queue of started activities
        // and run by AppDriver; the next intent within 20 s is the one the sing screen opens.
        com.obtalin.util.IntentHelper.startSingSong(new Intent(AppDriver.app(), SingSongActivity.class), song, 0, false, null, 0, 0);
        AppDriver.start(shadowOf(AppDriver.app()).getNextStartedActivity());
        return AppDriver.nextIntent(20000);
    }

    @Test
    public void takeIsPreviewedThenSavedToLocalSongs() throws Exception {
        Intent editIntent = singMorning();
        // the song has no pitch line to score by: the take is given a score, so its score card shows
        SingRecordData sung = editIntent.getParcelableExtra("SingRecordData");
        sung.recordScore = 240;
        SongEditActivity edit = (SongEditActivity) AppDriver.start(editIntent.putExtra("SingRecordData", sung));
        SingRecordData take = edit.mRecordData;

        edit.findViewById(R.id.iv_play).performClick();
        TextView time = edit.findViewById(R.id.tv_time);
        // Playback runs until the time label reads "00:01"; a second click on the same button must
        // stop the player.
        assertTrue(AppDriver.idleUntil(() -> "00:01".equals(time.getText().toString()), 5000));
        edit.findViewById(R.id.iv_play).performClick();
        assertFalse(edit.mPlayer.isPlaying());

        // the score card, once shown, is shared to Facebook as a picture of it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // One second of main-looper time has passed, after which the score card is visible;
        // sharing writes score_share.jpg into the cache directory, hides the card and starts an
        // intent.
        assertEquals(View.VISIBLE, edit.mScoreTipsView.getVisibility());
        edit.mShareBtn.performClick();
        assertTrue(new File(AppCacheDir.getCachePath() + "score_share.jpg").length() > 0);
        assertEquals(View.GONE, edit.mScoreTipsView.getVisibility());
        Intent facebook = AppDriver.nextIntent(2000);
        assertNotNull(facebook);

        // Over saves the take; up to 60 s are allowed before LocalSongNewActivity is opened and
        // the review screen finishes.
        edit.findViewById(R.id.btn_over).performClick();
        Intent local = AppDriver.nextIntent(60000);
        assertEquals(LocalSongNewActivity.class.getName(), local.getComponent().getClassName());
        assertTrue(edit.isFinishing());
        // The first row of LocalSongTable.query(0) must be this take, with its name and recorded
        // duration.
        LocalSongInfo kept = LocalSongTable.query(0).get(0);
        assertEquals("Morning", kept.songName);
        assertEquals(take.recordDuration, kept.duration);
        // the mix of 2.5 s at 44.1 kHz: MP3 frames of 1152 samples in an MP4 file
        byte[] file = Files.readAllBytes(new File(kept.path).toPath());
        // Bytes 4 to 7 of an MP4 file hold the type of its first box, which must be "ftyp".
        assertEquals("ftyp", new String(file, 4, 4, StandardCharsets.ISO_8859_1));
        // ISO-8859-1 maps each byte to one char, so indexOf on this string gives byte offsets into
        // the file.
        String text = new String(file, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("mp4a") && text.contains("mdat"));
        int stsz = text.indexOf("stsz");
        // In an MP4 "stsz" box the type is followed by 4 bytes of version and flags and 4 of
        // sample size, so the big-endian int at stsz + 12 is the sample count, here the number of
        // MP3 frames.
        int frames = java.nio.ByteBuffer.wrap(file, stsz + 12, 4).getInt();
        long samples = (long) frames * 1152;
        // At 1152 samples a frame, 2 to 3 s at 44100 Hz allows 77 to 114 frames: 77 × 1152 = 88704
        // is at least 88200 and 114 × 1152 = 131328 is at most 132300; 2.5 s comes to about 96
        // frames.
        assertTrue("frames " + frames, samples >= 44100L * 2 && samples <= 44100L * 3);
        // After saving, the voice file at recordSavePath no longer exists.
        assertFalse(new File(take.recordSavePath).exists());

        // The list started from that intent shows the saved song's name in its first row.
        Activity list = AppDriver.start(local);
        TextView name = recordings(list).recyclerView.getChildAt(0).findViewById(R.id.tv_song_name);
        assertEquals("Morning", name.getText().toString());
    }

    @Test
    public void savingATakeWhoseVoiceFileIsGoneLeavesTheScreenUsable() throws Exception {
        // saving a take whose recorded voice was deleted closes the loading dialog and enables Over again
        SongEditActivity edit = (SongEditActivity) AppDriver.start(singMorning());
        // The voice file is deleted before Over is clicked; the delete must succeed or the test
        // stops there.
        assertTrue(new File(edit.mRecordData.recordSavePath).delete());
        edit.findViewById(R.id.btn_over).performClick();
        // idleUntil with a condition that is never true just lets the main looper run for 500 ms.
        AppDriver.idleUntil(() -> false, 500);
        // Afterwards no loading dialog is held, Over is enabled again, and back still closes the
        // screen.
        assertNull(edit.mAlertDialog);
        assertTrue(edit.mOverBtn.isEnabled());
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aTakeOfASampleSongIsLongEnoughToPublish() throws Exception {
        login();
        // Song 101 comes from the server's sample songs.
        SongInfo song = SongInfo.fromJson(server.store.songs.get(101));
        com.obtalin.manager.DownloadMgr.getInstance().download(song);
        assertTrue(AppDriver.idleUntil(() -> song.downloadInfo.status == 3, 20000));
        com.obtalin.util.IntentHelper.startSingSong(new Intent(AppDriver.app(), SingSongActivity.class), song, 0, false, null, 0, 0);
        AppDriver.start(shadowOf(AppDriver.app()).getNextStartedActivity());
        // the 40 s take runs on the player's and recorder's threads at the machine's pace
        SongEditActivity edit = (SongEditActivity) AppDriver.start(AppDriver.nextIntent(120000));
        // Over saves the take; its LocalSongNewActivity intent must arrive within 20 s before the
        // first row is opened for publishing.
        edit.findViewById(R.id.btn_over).performClick();
        assertNotNull(AppDriver.nextIntent(20000));
        SongCommitActivity commit = openPublish();
        commit.findViewById(R.id.action_right).performClick();
        // action_right starts the upload, and the test waits up to 20 s for uploadDone.
        assertTrue(AppDriver.idleUntil(() -> commit.uploadDone, 20000));
        // The published work carries the sample song's name, at least 30 s of duration and
        // melodyId 101.
        assertEquals("Moon River", published().name);
        assertTrue(published().duration >= 30);
        assertEquals(101, published().melodyId);
    }

    @Test
    public void localSongsDropMissingFilesAndDeleteTheCheckedOnes() throws Exception {
        // Three takes of song 8; the file of "Gone" is deleted before the list opens, so the list
        // shows two rows and the row of "Gone" is dropped from LocalSongTable.
        LocalSongInfo gone = keep(8, "Gone", 40, new byte[10]);
        LocalSongInfo first = keep(8, "First", 40, new byte[10]);
        LocalSongInfo second = keep(8, "Second", 40, new byte[10]);
        new File(gone.path).delete();
        Activity local = AppDriver.start(new Intent(AppDriver.app(), LocalSongNewActivity.class));
        LocalSongFragment page = recordings(local);
        assertTrue(AppDriver.idleUntil(() -> page.adapter.getItemCount() == 2, 5000));
        assertNull(LocalSongTable.get(gone.id));

        TextView manage = local.findViewById(R.id.action_right);
        // Manage turns the action label to cancel and shows the row check boxes.
        manage.performClick();
        assertEquals(local.getString(R.string.cancel), manage.getText().toString());
        AppDriver.idleUntil(() -> page.recyclerView.getChildAt(0).findViewById(R.id.cb_check).getVisibility() == View.VISIBLE, 2000);
        // The row of "First" is found by its id rather than by position, so the test does not
        // depend on the order of rows.
        RecyclerView.ViewHolder row = page.recyclerView.findViewHolderForAdapterPosition(page.adapter.data.indexOf(
                page.adapter.data.stream().filter(i -> i.id == first.id).findFirst().get()));
        row.itemView.performClick();
        // Deleting the checked row removes its file and its table row, leaves "Second", and ends
        // manage mode.
        page.deleteButton.performClick();
        AppDriver.idleUntil(() -> false, 200);
        assertFalse(new File(first.path).exists());
        assertNull(LocalSongTable.get(first.id));
        assertNotNull(LocalSongTable.get(second.id));
        assertEquals(1, page.adapter.getItemCount());
        assertEquals(local.getString(R.string.manage), manage.getText().toString());
    }

    @Test
    public void recordingIsUploadedWholeAndShownPublished() throws Exception {
        login();
        // 300000 bytes from Random(7) are the same on every run, so the server's copy can be
        // compared byte for byte.
        byte[] bytes = new byte[300000];
        new Random(7).nextBytes(bytes);
        // Song 8 "Evening" is added to the server here, before the take is published.
        standin.SingCommands.addSong(server, 8, "Evening", "F", SingTest.wav(8000, 1, 800), null, null);
        keep(8, "Evening", 42, bytes);
        Activity local = AppDriver.start(new Intent(AppDriver.app(), LocalSongNewActivity.class));
        LocalSongFragment page = recordings(local);
        page.recyclerView.getChildAt(0).performClick();
        Intent intent = AppDriver.nextIntent(2000);
        SongCommitActivity commit = (SongCommitActivity) AppDriver.start(intent);
        ((EditText) commit.findViewById(R.id.et_desc)).setText("my evening song");
        // Publishing with a description: the stored work must have the song name, that description
        // and uid 10001.
        commit.findViewById(R.id.action_right).performClick();

        assertTrue(AppDriver.idleUntil(() -> commit.uploadDone, 20000));
        standin.WorksCommands.Work work = published();
        assertEquals("Evening", work.name);
        assertEquals("my evening song", work.description);
        assertEquals(10001, work.uid);
        String url = work.url;
        // The server keeps files under the last path segment of the work's url; that file must
        // equal the kept bytes.
        assertArrayEquals(bytes, server.store.files.get(url.substring(url.lastIndexOf('/') + 1)));
        // The kept row's publishStatus becomes 1 once published.
        assertEquals(1, LocalSongTable.get(page.adapter.data.get(0).id).publishStatus);

        // Confirming the final dialog finishes the screen with RESULT_OK; that result is then
        // delivered to the list by hand, after which the row's state text reads
        // local_song_published.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(commit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
        shadowOf(local).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(AppDriver.idleUntil(() -> commit.getString(R.string.local_song_published).equals(
                ((TextView) page.recyclerView.getChildAt(0).findViewById(R.id.tv_state)).getText().toString()), 2000));
    }

    @Test
    public void uploadOfASongTheServerNoLongerHasIsExplainedWithoutRetry() throws Exception {
        login();
        // Song 9 is never added to the server in this test, so the upload ends with the
        // melody-not-exist reason inside the failure message, an OK button, the uploading panel
        // hidden and no work stored.
        keep(9, "Lost", 40, new byte[1000]);
        SongCommitActivity commit = openPublish();
        commit.findViewById(R.id.action_right).performClick();
        assertTrue(AppDriver.idleUntil(() -> commit.uploadDone, 20000));
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(commit.getString(R.string.upload_faild) + "(" + commit.getString(R.string.upload_faiture_with_melody_not_exist) + ")",
                shadowOf(dialog).getMessage().toString());
        assertEquals(commit.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, commit.findViewById(R.id.ll_uploading).getVisibility());
        assertNull(published());
    }

    @Test
    public void songSungWithoutMusicNeedsAName() throws Exception {
        login();
        // A take of song 0: the publish screen shows the song-name field, and publishing with it
        // empty only shows the pls_input_song_name toast.
        keep(0, "Free", 40, new byte[1000]);
        SongCommitActivity commit = openPublish();
        assertEquals(View.VISIBLE, commit.findViewById(R.id.ll_song_name).getVisibility());
        commit.findViewById(R.id.action_right).performClick();
        // Lets 300 ms of looper time pass before reading the latest toast.
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(commit.getString(R.string.pls_input_song_name), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, commit.findViewById(R.id.ll_uploading).getVisibility());
        assertNull(published());
    }

    /** Puts that many diamonds into the work's red packet through the reward dialog. */
    static void setReward(SongCommitActivity commit, String diamonds) throws Exception {
        // Opens the reward dialog, writes into the input of the NumberInputDialog, the last
        // fragment in the manager, and confirms with the positive button of the latest
        // AlertDialog.
        commit.findViewById(R.id.ll_setting_listen_reward).performClick();
        AppDriver.idleUntil(() -> false, 200);
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((com.obtalin.dialog.NumberInputDialog) commit.getSupportFragmentManager().getFragments()
                .get(commit.getSupportFragmentManager().getFragments().size() - 1)).input).setText(diamonds);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> false, 200);
    }

    @Test
    public void redPacketIsPaidFromTheDiamondsAndNoMoreThanThey() throws Exception {
        login();
        // User 10001 holds 50 diamonds for this test.
        server.store.users.get(10001).diamond = 50;
        keep(8, "Evening", 42, new byte[1000]);
        SongCommitActivity commit = openPublish();
        // The reward detail opens a dialog, closed with its positive button before the reward is
        // set.
        commit.findViewById(R.id.tv_reward_detail).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        setReward(commit, "100");
        // rewardCoin takes the typed 100 even though it is more than the 50 held.
        assertEquals(100, commit.rewardCoin);

        commit.findViewById(R.id.action_right).performClick();
        // Publishing with 100 of 50 is refused with the lack_of_diamond toast: nothing is uploaded
        // and the server still shows 50.
        assertTrue(AppDriver.idleUntil(() -> commit.getString(R.string.lack_of_diamond).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, commit.findViewById(R.id.ll_uploading).getVisibility());
        assertNull(published());
        assertEquals(50, server.store.users.get(10001).diamond);

        // 30 of them: a red packet of ten shares on the work
        standin.SingCommands.addSong(server, 8, "Evening", "F", SingTest.wav(8000, 1, 800), null, null);
        // With song 8 now on the server and 30 set, the upload goes through and 50 − 30 = 20
        // diamonds remain.
        setReward(commit, "30");
        commit.findViewById(R.id.action_right).performClick();
        assertTrue(AppDriver.idleUntil(() -> commit.uploadDone, 20000));
        assertEquals(20, server.store.users.get(10001).diamond);
        assertEquals(10, published().redWalletCount);
    }

    @Test
    public void rewardedAdRedPacketShowsNoAdAndGivesNoReward() throws Exception {
        login();
        // The server offers a "song_redpacket" action of type 1 with a title, button text and an
        // extra holding a unit id and payload.
        server.publish.actions.put("song_redpacket", new JSONObject().put("type", 1).put("title", "Watch an ad for a red packet")
                .put("buttonText", "Watch").put("enabled", true).put("extra", new JSONObject().put("unitId", "unit-1").put("payload", "p")));
        keep(8, "Evening", 42, new byte[1000]);
        SongCommitActivity commit = openPublish();
        // The ad red-packet row appears once the action is loaded, with the action's title.
        assertTrue(AppDriver.idleUntil(() -> commit.findViewById(R.id.ll_setting_ad_redpacket).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Watch an ad for a red packet", ((TextView) commit.findViewById(R.id.tv_ad_repacket_title)).getText().toString());
        // at rest the action's button shows its title
        TextView watch = commit.findViewById(R.id.tv_ad_repacket_detail);
        assertEquals("Watch an ad for a red packet", watch.getText().toString());
        // No ad can be shown here: clicking gives the ad_not_available toast, no payload is kept,
        // and the button keeps its title and stays enabled.
        watch.performClick();
        assertTrue(AppDriver.idleUntil(() -> commit.getString(R.string.ad_not_available).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(commit.adPayloadInfo);
        assertEquals("Watch an ad for a red packet", watch.getText().toString());
        assertTrue(watch.isEnabled());
    }

    /** A work of user 10001 on the stand-in, published through the upload command. */
    int publishedWork() throws Exception {
        // Logs in itself, so callers need not; the id of the uploaded work is returned as an int.
        login();
        keep(8, "Evening", 42, new byte[1000]);
        standin.SingCommands.addSong(server, 8, "Evening", "F", SingTest.wav(8000, 1, 800), null, null);
        SongCommitActivity commit = openPublish();
        commit.findViewById(R.id.action_right).performClick();
        assertTrue(AppDriver.idleUntil(() -> commit.uploadDone, 20000));
        return (int) published().id;
    }

    /** The work uploaded last at the stand-in (the sample works have no uploaded file), or null. */
    standin.WorksCommands.Work published() {
        standin.WorksCommands.Work last = null;
        // Keeps the last work with a url in the map's iteration order; works without one are
        // skipped, and null is returned if none has a url.
        for (standin.WorksCommands.Work work : server.store.workStore.works.values()) {
            last = work.url != null ? work : last;
        }
        return last;
    }

    @Test
    public void aPublishedChorusIsOfferedWithItsSong() throws Exception {
        login();
        // A take of song 101 marked as starting a chorus with recordModel 2 and saved back to its
        // row, plus a lyric file for song 101 whose text must come back as the chorus parts.
        LocalSongInfo take = keep(101, "Moon River", 40, new byte[1000]);
        take.isCreateChorus = true;
        take.recordModel = 2;
        LocalSongTable.update(take.toContentValues(), 101, take.path);
        Files.write(new File(com.obtalin.util.LyricUtils.getLyricPath(101)).toPath(), "1,2,1,2,0".getBytes());
        SongCommitActivity commit = openPublish();
        // Singer B is invited to join
        commit.findViewById(R.id.invite_people_to_join).performClick();
        // The invite screen's result is delivered by hand with a "data" list holding uid 10002.
        shadowOf(commit).receiveResult(AppDriver.nextIntent(1000), Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("data", new java.util.ArrayList<>(java.util.List.of(10002))));
        commit.findViewById(R.id.action_right).performClick();
        assertTrue(AppDriver.idleUntil(() -> commit.uploadDone, 20000));

        // next to the sample chorus of 10002, on the song's page
        com.obtalin.activity.SongInfoActivity page = (com.obtalin.activity.SongInfoActivity) AppDriver.start(
                new Intent(AppDriver.app(), com.obtalin.activity.SongInfoActivity.class).putExtra("songId", 101));
        // Polls until the song page's adapter exists; its first fragment must then list two
        // choruses, the new one by creator 10001 beside the sample one.
        assertTrue(AppDriver.idleUntil(() -> page.adapter != null, 5000));
        com.obtalin.fragments.SongListFragment area = (com.obtalin.fragments.SongListFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppDriver.idleUntil(() -> area.adapter.items.size() == 2, 5000));
        com.obtalin.model.SongInfo mine = area.adapter.items.stream().filter(chorus -> chorus.creatorUid == 10001).findFirst().get();
        assertEquals("1,2,1,2,0", mine.chorusParts);
        // the work keeps the chorus it started
        assertEquals(mine.songId, published().chorusSourceId);

        // Singer B's chat with Singer A shows the invitation
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10002, server.store.issueToken(10002));
        // Logged in as 10002, the chat with 10001 must show "Chorus invitation: Moon River" among
        // its texts.
        Activity chat = AppDriver.start(new Intent(AppDriver.app(), com.obtalin.im.ChatActivity.class).putExtra("uid", 10001));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(chat).contains("Chorus invitation: Moon River"), 5000));
    }

    @Test
    public void workVisibilityIsChangedOnTheServer() throws Exception {
        // The visibility screen opened with the work's id: picking friends closes the screen and
        // the server stores state 2 for the work.
        int songId = publishedWork();
        Activity limit = AppDriver.start(new Intent(AppDriver.app(), SongLimitActivity.class)
                .putExtra("songId", songId).putExtra("position", 0));
        limit.findViewById(R.id.friend_layout).performClick();
        assertTrue(AppDriver.idleUntil(limit::isFinishing, 5000));
        assertEquals(2, published().state);

        // Started without a songId, the private choice comes back in the result intent's "result"
        // extra as 1.
        Activity choose = AppDriver.start(new Intent(AppDriver.app(), SongLimitActivity.class));
        choose.findViewById(R.id.private_layout).performClick();
        assertEquals(1, shadowOf(choose).getResultIntent().getIntExtra("result", -1));
    }

    @Test
    public void workIsSharedToMyFeedWithAComment() throws Exception {
        // The summary for the share screen is built by hand around a work just published, with a
        // duration of 42 s.
        SongSummary summary = new SongSummary();
        summary.songId = publishedWork();
        summary.songName = "Evening";
        summary.singerNick = "Singer A";
        summary.duration = 42;
        ShareActivity share = (ShareActivity) AppDriver.start(new Intent(AppDriver.app(), ShareActivity.class).putExtra("info", summary));
        // The time view holds the R.string.time text around the duration; removing that format
        // filled with an empty argument leaves "00:42" for 42 s.
        assertEquals("00:42", ((TextView) share.findViewById(R.id.work_song_item_time)).getText().toString()
                .replace(share.getString(R.string.time, ""), ""));
        ((EditText) share.findViewById(R.id.share_et_desc)).setText("listen to this");
        // Sending posts one feed entry carrying the comment and the work's songId, and the screen
        // finishes.
        share.findViewById(R.id.action_right).performClick();
        assertTrue(AppDriver.idleUntil(share::isFinishing, 5000));
        assertEquals(1, server.publish.feed.size());
        assertEquals("listen to this", server.publish.feed.get(0).getString("desc"));
        assertEquals(summary.songId, server.publish.feed.get(0).getInt("songId"));
    }
}
