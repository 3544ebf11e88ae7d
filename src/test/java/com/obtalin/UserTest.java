/*
 * Robolectric tests for user profile screens that run real activities against a local AppServer,
 * whose in-memory store they seed before each check and inspect afterwards. setUp starts the
 * server, resets the app and logs in as uid 10001, so screens opened for 10002 show another user's
 * space and edits land on 10001's record. Shared helpers do four jobs: build JSON fixtures, give
 * views a fixed size so list rows exist, answer the system file picker with files from the cache
 * directory, and find the ListView inside a popup menu fragment. Server replies arrive
 * asynchronously, so tests poll with AppDriver.idleUntil under a timeout instead of sleeping.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braderix.login.LoginWay;
import com.obtalin.activity.GiftListActivity;
import com.obtalin.activity.PhotoActivity;
import com.obtalin.activity.PhotoAlbumActivity;
import com.obtalin.activity.PictureActivity;
import com.obtalin.activity.PublishedChorusActivity;
import com.obtalin.activity.ShortAudioActivity;
import com.obtalin.activity.ShowProfileTask;
import com.obtalin.activity.UserInfoActivity;
import com.obtalin.activity.UserInfoEditActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.im.fragments.AttenDialogFragment;
import com.obtalin.manager.UserInfoManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    standin.AppServer server;

    @Before
    public void setUp() throws Exception {
        // Started first so that its store can issue the token used by the login below.
        server = AppDriver.startServer();
        AppDriver.reset();
        // Logs in with a token issued by the server's own store, so requests the screens make
        // later run as uid 10001.
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
        // The login finishes asynchronously; the wait's result is not checked, so a timeout here
        // shows up only as failures further on.
        AppDriver.idleUntil(() -> UserInfoManager.getInstance().getUserInfo().uid == 10001, 5000);
    }

    /**
     * Pairs up alternating key and value arguments, e.g. json("id", 7, "name", "x") gives
     * {"id":7,"name":"x"}; keys must be Strings, and with an odd count such as 3 the loop reaches
     * keyValues[3] and throws ArrayIndexOutOfBoundsException.
     */
    static JSONObject json(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /**
     * Measures the view at exactly 1000 pixels wide and at most 4000 tall, then places it at that
     * size; without a layout pass, list and grid views have no child rows for getChildAt and
     * performClick.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, 4000);
    }

    /** A picture file the picker hands back. */
    File picture(String name) throws Exception {
        // Written into the app's cache directory, so the Uri handed to the screen points at a
        // readable file whose contents are always the Base64PNG bytes.
        File file = new File(AppDriver.app().getCacheDir(), name);
        Files.write(file.toPath(), Base64PNG);
        return file;
    }

    /**
     * Decoded once when the class loads; the album test compares a saved file byte for byte
     * against this array.
     */
    static final byte[] Base64PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4IScHRAwQCgAfJgQRoo8irwAAAABJRU5ErkJggg==");

    /** Answers the system picker the screen opened with these files. */
    static void pickFiles(Activity activity, File... files) {
        // The first file starts a raw-Uri ClipData and any further files are appended as items,
        // the form a multi-select picker returns; at least one file is required, or files[0]
        // throws.
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        picked.setClipData(clip);
        // Consumes the next intent the activity started for a result and checks that it is a
        // GET_CONTENT request, so the answer goes to the request the screen actually made.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Delivering RESULT_OK with the clip runs the activity's result handling for that request,
        // as if the picker had returned.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);
    }

    /**
     * Casts whatever view has that id to TextView; an id missing from the layout gives a
     * NullPointerException here.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userSpaceShowsProfileAndWorksAndFollows() throws Exception {
        // Clears the store's works so the counts below include only the three works added here,
        // two with type 0 and one with type 1, all owned by 10002.
        server.store.workStore.works.clear();
        AppDriver.work(server, 10002, "Song one", 0);
        AppDriver.work(server, 10002, "Song two", 0);
        AppDriver.work(server, 10002, "Clip", 1);
        // Family 7 lists 10002 and 10003 as members, which is why the family count reads 2 and two
        // member views appear.
        server.store.families.add(json("id", 7, "name", "Night Singers", "members", new org.json.JSONArray("[10002, 10003]")));
        // Running the task with the uid string starts the user space screen; the test reads that
        // intent back and launches it itself.
        new ShowProfileTask("10002").run();
        Intent intent = AppDriver.nextIntent(1000);
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        UserInfoActivity activity = (UserInfoActivity) AppDriver.start(intent);
        // short audio header + clip, works header + 2 songs
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 5
                && "Singer B".contentEquals(activity.controller.nameView.getText()), 5000));
        // Index 3 is the first song, because the list runs short audio header (0), clip (1), works
        // header (2), then the songs.
        assertEquals("Song one", activity.adapter.dataList.get(3).title);

        // The family text and member views are checked only after this tab click, and the test
        // waits for them because that data comes from the server.
        activity.findViewById(R.id.rb_photo).performClick();
        assertTrue(AppDriver.idleUntil(() -> "Family members: 2".equals(text(activity, R.id.tv_family_num)), 5000));
        assertEquals(2, activity.controller.memberLayout.getChildCount());

        // The first click follows 10002, so the fans count goes from 0 to 1 and the store records
        // 10002 under 10001; the second click reverses both.
        activity.controller.attentionButton.performClick();
        assertTrue(AppDriver.idleUntil(() -> "1".contentEquals(activity.controller.fansNumView.getText()), 5000));
        assertTrue(server.store.following(10001).contains(10002));
        activity.controller.attentionButton.performClick();
        assertTrue(AppDriver.idleUntil(() -> "0".contentEquals(activity.controller.fansNumView.getText()), 5000));
        assertTrue(server.store.following(10001).isEmpty());

        // Idling once with a zero timeout lets the posted dialog fragment be added before menuOf
        // looks for it.
        activity.findViewById(R.id.img_more).performClick();
        AppDriver.idleUntil(() -> true, 0);
        ListView menu = menuOf(activity);
        // Menu row 1 puts 10002 into 10001's blacklist; the wait reads a missing blacklist as an
        // empty set, so it polls until the entry appears.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertTrue(AppDriver.idleUntil(() -> server.store.blacklists.getOrDefault(10001, new java.util.LinkedHashSet<>()).contains(10002), 5000));

        activity.findViewById(R.id.img_more).performClick();
        AppDriver.idleUntil(() -> true, 0);
        ListView again = menuOf(activity);
        // Row 2 opens the feedback screen, whose args extra is a HashMap that must carry uid
        // 10002.
        again.performItemClick(again.getChildAt(2), 2, 2);
        Intent report = AppDriver.nextIntent(1000);
        assertEquals("com.obtalin.activity.MessageFeedbackActivity", report.getComponent().getClassName());
        assertEquals(10002, ((java.util.HashMap) report.getSerializableExtra("args")).get("uid"));
    }

    @Test
    public void theUserSpacesPopularityRankingIsThatUsers() throws Exception {
        // Opens 10002's space directly; the ranking screen reached from its menu must load
        // titleInfo for 10002, not for the logged-in 10001.
        UserInfoActivity space = (UserInfoActivity) AppDriver.start(new Intent(AppDriver.app(), UserInfoActivity.class).putExtra("uid", 10002));
        space.findViewById(R.id.ll_menu2).performClick();
        Intent intent = AppDriver.nextIntent(1000);
        com.obtalin.family.activity.UserGiftRankActivity rank = (com.obtalin.family.activity.UserGiftRankActivity) AppDriver.start(intent);
        com.obtalin.family.activity.UserGiftRankListFragment list = (com.obtalin.family.activity.UserGiftRankListFragment)
                rank.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Waits for a completed load, with loaded set and loading cleared, before titleInfo is
        // read.
        assertTrue(AppDriver.idleUntil(() -> list.loaded && !list.loading, 5000));
        assertEquals(10002, list.titleInfo.uid);
    }

    @Test
    public void userSpaceReopensWithItsCachedWorks() throws Exception {
        // With one song the fresh screen holds 2 items: the works header and the song.
        server.store.workStore.works.clear();
        AppDriver.work(server, 10002, "Song one", 0);
        Intent intent = new Intent(AppDriver.app(), UserInfoActivity.class).putExtra("uid", 10002);
        UserInfoActivity first = (UserInfoActivity) AppDriver.start(intent);
        assertTrue(AppDriver.idleUntil(() -> first.adapter.getItemCount() == 2, 5000));
        // Emptying the store leaves the cache as the only source of the song for the second
        // screen, which fromCache confirms.
        server.store.workStore.works.clear();
        UserInfoActivity again = (UserInfoActivity) AppDriver.start(intent);
        // the cached reply is replayed 50 ms after the screen opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(AppDriver.idleUntil(() -> again.adapter.getItemCount() == 2, 5000));
        assertTrue(again.fromCache);
        assertEquals("Song one", again.adapter.dataList.get(1).title);
    }

    /**
     * Returns the ListView from the first AttenDialogFragment among the activity's fragments, or
     * null when none is showing, in which case the caller's item click throws.
     */
    static ListView menuOf(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AttenDialogFragment) {
                return findList(((AttenDialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree; the first ListView found is laid out before it is
     * returned, so its rows exist for performItemClick.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            layout(view);
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void editProfileUploadsTheAvatarAndSavesTheNick() throws Exception {
        UserInfoEditActivity activity = (UserInfoEditActivity) AppDriver.start(new Intent(AppDriver.app(), UserInfoEditActivity.class));
        // The edit screen opens with the logged-in user's current nick.
        assertEquals("Singer A", text(activity, R.id.me_edit_nick_content));

        activity.findViewById(R.id.me_edit_avatar_layout).performClick();
        // The avatar row opens the system picker, which pickFiles answers with one picture; the
        // first wait sees the upload stored on the server, and the second sees the local user info
        // take the same avatar.
        pickFiles(activity, picture("face.png"));
        assertTrue(AppDriver.idleUntil(() -> !server.store.users.get(10001).avatar.isEmpty(), 5000));
        assertTrue(AppDriver.idleUntil(() -> server.store.users.get(10001).avatar.equals(UserInfoManager.getInstance().getUserInfo().avatar), 5000));
        assertEquals(activity.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.me_edit_nick_layout).performClick();
        // The nick row opens an AlertDialog whose view is the EditText; the positive button writes
        // the new nick into the row.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Singer Z");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(() -> "Singer Z".equals(text(activity, R.id.me_edit_nick_content)), 1000));

        // the address from the area wheels: a new country starts again at its first city
        activity.findViewById(R.id.me_edit_addr_layout).performClick();
        AppDriver.idleUntil(() -> true, 0);
        com.obtalin.fragments.AreaDialogFragment area = (com.obtalin.fragments.AreaDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("area");
        // City 2 is picked first so that the reset to 0 after the country change can be observed.
        area.cityWheel.setCurrentItem(2, false);
        area.countryWheel.setCurrentItem(1, false);
        assertEquals(0, area.cityWheel.getCurrentItem());
        // City 2 of country 1 is the pair the positive button writes into the address row.
        area.cityWheel.setCurrentItem(2, false);
        ((AlertDialog) area.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(() -> "Hong Kong New Territories".equals(text(activity, R.id.me_edit_addr_content)), 1000));

        // The action menu finishes the screen; only after that are the nick and address checked in
        // the server's store.
        activity.findViewById(R.id.action_menu).performClick();
        assertTrue(AppDriver.idleUntil(activity::isFinishing, 5000));
        assertEquals("Singer Z", server.store.users.get(10001).nick);
        assertEquals("Hong Kong New Territories", server.store.users.get(10001).address);
    }

    @Test
    public void shortAudiosLoadTheNextPageWhenPulledUp() throws Exception {
        // 25 clips make a first page of 20 and a second of 5, so a complete load shows 25 items.
        for (int i = 0; i < 25; i++) {
            AppDriver.work(server, 10002, "Clip " + i, 1);
        }
        ShortAudioActivity activity = (ShortAudioActivity) AppDriver.start(
                new Intent(AppDriver.app(), ShortAudioActivity.class).putExtra("uid", 10002));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter != null && activity.adapter.getItemCount() == 20, 5000));
        // a pull-up whose page fails once leaves that page to the next pull-up
        AppDriver.failNext(server, "song._userShortAudio", "Server busy");
        activity.onPullUpToRefresh();
        assertTrue(AppDriver.idleUntil(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed later page keeps the loaded list on screen rather than switching to the failure
        // view.
        assertEquals(View.GONE, activity.loadingLayout.failureView.getVisibility());
        // The second pull-up asks again for the page that failed, so the list grows from 20 to 25,
        // with "Clip 24" as the last item.
        activity.onPullUpToRefresh();
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 25, 5000));
        assertEquals("Clip 24", activity.adapter.dataList.get(24).title);
    }

    @Test
    public void shortAudiosShowTheEmptyStateWhenThereAreNone() throws Exception {
        // a user without short audio clips gets the empty state, not an endless spinner
        ShortAudioActivity activity = (ShortAudioActivity) AppDriver.start(
                new Intent(AppDriver.app(), ShortAudioActivity.class).putExtra("uid", 10002));
        // Once the empty view shows, the loading view must be gone as well.
        assertTrue(AppDriver.idleUntil(() -> activity.loadingLayout.emptyView.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, activity.loadingLayout.loadingView.getVisibility());
    }

    @Test
    public void publishedChorusesAreCountedAndSearched() throws Exception {
        // 10002 made the sample chorus of Moon River (104) and one of Let It Be; two others sang Moon River
        standin.SingCommands.addChorus(server, 11, server.store.songs.get(103), 10002, "1,2,0", 90);
        standin.SingCommands.addChorus(server, 12, server.store.songs.get(102), 10003, "1,2,0", 90);
        AppDriver.work(server, 10001, "Joined", 0).melodyId = 104;
        AppDriver.work(server, 10003, "Joined", 0).melodyId = 104;
        AppDriver.work(server, 10001, "Other", 0).melodyId = 12;
        // The sex extra of 0 selects the her_chorus title checked next.
        PublishedChorusActivity activity = (PublishedChorusActivity) AppDriver.start(
                new Intent(AppDriver.app(), PublishedChorusActivity.class).putExtra("uid", 10002).putExtra("sex", 0));
        assertEquals(activity.getString(R.string.her_chorus), text(activity, R.id.action_title));
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 2, 5000));
        assertEquals("Choruses: 2, partners: 2", activity.chorusNumText.getText().toString());
        ((EditText) activity.findViewById(R.id.im_contact_search_et)).setText("moon");
        // Text typed into the search box filters the list without a submit; the lower-case query
        // still keeps the one matching name.
        assertTrue(AppDriver.idleUntil(() -> activity.adapter.getItemCount() == 1, 5000));
        assertEquals("Moon River", activity.adapter.dataList.get(0).optString("name"));
    }

    @Test
    public void photoWallUploadsPickedPhotosAndDeletesSelected() throws Exception {
        PhotoActivity activity = (PhotoActivity) AppDriver.start(new Intent(AppDriver.app(), PhotoActivity.class));
        // Waits for the first wall load; with no photos yet, the first grid cell opens the picker.
        assertTrue(AppDriver.idleUntil(() -> !activity.loadingWall, 5000));
        layout(activity.photoGrid);
        activity.photoGrid.getChildAt(0).performClick();
        // Two picked files become two uploads, counted both in 10001's photos in the store and in
        // the adapter.
        pickFiles(activity, picture("a.png"), picture("b.png"));
        assertTrue(AppDriver.idleUntil(() -> activity.photoAdapter.dataList.size() == 2, 5000));
        assertEquals(2, standin.Store.of(server.store.photos, 10001).size());
        assertEquals(activity.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());

        // After actionRight and a fresh layout, the first cell selects a photo and deleteButton
        // removes it, leaving one photo in the store and one in the adapter.
        activity.actionRight.performClick();
        layout(activity.photoGrid);
        activity.photoGrid.getChildAt(0).performClick();
        activity.deleteButton.performClick();
        assertTrue(AppDriver.idleUntil(() -> standin.Store.of(server.store.photos, 10001).size() == 1, 5000));
        assertEquals(1, activity.photoAdapter.dataList.size());
    }

    @Test
    public void deleteWithNoPhotoChosenSendsNothing() throws Exception {
        // Seeded straight into the store so the wall starts with one photo to protect.
        standin.Store.of(server.store.photos, 10001).add(json("id", 501, "url", "", "thumbnail", ""));
        PhotoActivity activity = (PhotoActivity) AppDriver.start(new Intent(AppDriver.app(), PhotoActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.photoAdapter.dataList.size() == 1, 5000));
        activity.actionRight.performClick();
        activity.deleteButton.performClick();
        // The condition never holds, so this idles the full 300 ms, giving a delete request, had
        // one been sent, time to reach the store before the counts are checked.
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(activity.getString(R.string.chosen_no_picture), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.photoAdapter.dataList.size());
        assertEquals(1, standin.Store.of(server.store.photos, 10001).size());
    }

    @Test
    public void albumOpensPicturesAndSavesOne() throws Exception {
        // Both photos are served from the same bytes; their URLs come from the gateway address
        // with "/api" replaced by "/files/".
        server.store.files.put("p1.png", Base64PNG);
        server.store.files.put("p2.png", Base64PNG);
        String files = server.gateway().replace("/api", "/files/");
        standin.Store.of(server.store.photos, 10002).add(json("id", 1, "url", files + "p1.png", "thumbnail", files + "p1.png"));
        standin.Store.of(server.store.photos, 10002).add(json("id", 2, "url", files + "p2.png", "thumbnail", files + "p2.png"));
        PhotoAlbumActivity album = (PhotoAlbumActivity) AppDriver.start(
                new Intent(AppDriver.app(), PhotoAlbumActivity.class).putExtra("user_id", 10002));
        assertTrue(AppDriver.idleUntil(() -> album.picAdapter != null && album.picAdapter.getItemCount() == 2, 5000));
        layout(album.picList);
        // The second picture opens the viewer at "2 / 2"; rebuilding it through recreate checks
        // that the position survives a configuration change.
        album.picList.getChildAt(1).performClick();
        Intent intent = AppDriver.nextIntent(1000);
        ActivityController<PictureActivity> viewer = Robolectric.buildActivity(PictureActivity.class, intent).setup();
        // turned, the viewer keeps its pictures
        viewer.recreate();
        PictureActivity picture = viewer.get();
        assertEquals("2 / 2", text(picture, R.id.action_title));

        picture.findViewById(R.id.action_right).performClick();
        AppDriver.idleUntil(() -> true, 0);
        ListView menu = menuOf(picture);
        // Menu row 0 saves the shown picture as obtalin/p2.png under the public Pictures folder;
        // the wait is 10 seconds because the save includes a download.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "obtalin/p2.png");
        assertTrue(AppDriver.idleUntil(saved::exists, 10000));
        assertTrue(Arrays.equals(Base64PNG, Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void giftListShowsReceivedGifts() throws Exception {
        standin.Store.of(server.store.gifts, 10002).add(json("name", "Rose", "icon", "", "count", 3));
        standin.Store.of(server.store.gifts, 10002).add(json("name", "Car", "icon", "", "count", 1));
        // Built through an ActivityController rather than AppDriver.start, so the test can drive
        // pause, stop and destroy itself.
        ActivityController<GiftListActivity> screen = Robolectric.buildActivity(GiftListActivity.class,
                new Intent(AppDriver.app(), GiftListActivity.class).putExtra("user_id", 10002)).setup();
        GiftListActivity activity = screen.get();
        assertTrue(AppDriver.idleUntil(() -> activity.adapter != null && activity.adapter.getItemCount() == 2, 5000));
        layout(activity.recyclerView);
        // A gift with count 3 is shown as its name followed by "x3".
        assertTrue(AppDriver.texts(activity).contains("Rose x3"));
        // closed, it hears of no more profiles
        screen.pause().stop().destroy();
        // After destroy the activity must no longer be in UserInfoManager's listeners.
        assertFalse(UserInfoManager.getInstance().listeners.contains(activity));
    }
}
