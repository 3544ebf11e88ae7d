/*
 * Robolectric tests that drive the discovery screens (daily picks, song grid, feed, singer market,
 * agent pages, the searches, hot singers and room search) against the standin.AppServer that
 * AppDriver.startServer returns. Before each test, setUp resets app state and logs uid 10001 in
 * with a token from that server's store. A test seeds the server's discover or store data, starts
 * a screen with AppDriver.start, and waits with AppDriver.idleUntil until the data has loaded. It
 * then reads adapter rows through rows, or taps one through tapRow and reads the intent that
 * started through AppDriver.nextIntent.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braderix.login.LoginWay;
import com.obtalin.activity.BaseGridActivity;
import com.obtalin.activity.DailyRecomActivity;
import com.obtalin.activity.FeedActivity;
import com.obtalin.activity.HappyAgentActivity;
import com.obtalin.activity.HappyMarketActivity;
import com.obtalin.activity.HappySearchActivity;
import com.obtalin.activity.HotSingerActivity;
import com.obtalin.activity.MelodySearch;
import com.obtalin.activity.SearchActivity;
import com.obtalin.activity.SearchNewActivity;
import com.obtalin.activity.SearchPlatformFriendActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.ktv.KtvRoomSearchActivity;
import com.obtalin.model.SongSummary;
import com.obtalin.util.HistoryRecorder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000), used to date a seeded song one
     * day back so it falls on the second daily-picks page.
     */
    static final long DAY = 86400000L;
    /**
     * Server from setUp; tests add songs, follows and users to it directly and read back what the
     * app changed there.
     */
    standin.AppServer server;

    @Before
    public void setUp() {
        // The server must run before reset and login, because the login token for uid 10001 is
        // issued by this server's store.
        server = AppDriver.startServer();
        AppDriver.reset();
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    /** The names (or nicks) of a list page's rows once it has loaded. */
    static List<String> rows(Fragment page) throws Exception {
        SimpleCmdListFragment list = (SimpleCmdListFragment) page;
        // Polls for up to 5000 ms until the page has loaded and is no longer loading; asserting it
        // makes a load that never finishes fail here instead of returning a partial list.
        assertTrue(AppDriver.idleUntil(() -> list.loaded && !list.loading, 5000));
        List<String> names = new ArrayList<>();
        for (Object row : list.adapter.data) {
            // Rows are JSONObjects: song rows carry name and singer rows nick, so name falls back
            // to nick, and a row with neither gives the empty string.
            names.add(((JSONObject) row).optString("name", ((JSONObject) row).optString("nick")));
        }
        return names;
    }

    /** Taps row position of a loaded list page and returns the intent it started. */
    static Intent tapRow(Fragment page, int position) throws Exception {
        RecyclerView list = ((SimpleCmdListFragment) page).listLayout.recyclerView;
        // A RecyclerView creates view holders only after measure and layout, so without these two
        // calls findViewHolderForAdapterPosition returns null and the tap throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click starts an activity rather than showing it, so the intent is read back, waiting
        // at most 1000 ms for it.
        return AppDriver.nextIntent(1000);
    }

    /**
     * Sets the text and presses the given button, the two steps a user takes; each test passes the
     * screen's own input and go button.
     */
    static void type(EditText edit, String text, View go) {
        edit.setText(text);
        go.performClick();
    }

    @Test
    public void dailyPicksShowEachDaysSongsMostPlayedFirst() throws Exception {
        // Both songs are played 5 times: the one dated now joins today's page, and the one dated a
        // day earlier is alone on the second page.
        server.discover.addSong(10002, "Today's song", false, System.currentTimeMillis(), 5);
        server.discover.addSong(10003, "Yesterday's song", false, System.currentTimeMillis() - DAY, 5);
        DailyRecomActivity activity = (DailyRecomActivity) AppDriver.start(new Intent(AppDriver.app(), DailyRecomActivity.class));
        ViewPager content = activity.contentPager;
        // with the sample works of today, played 30, 12, 3 and 0 times
        Fragment today = (Fragment) content.getAdapter().instantiateItem(content, 0);
        // The seeded song's 5 plays sit between the samples' 12 and 3, so it lands third.
        assertEquals(List.of("Let It Be", "Moon River", "Today's song", "Yesterday", "Blue Moon"), rows(today));
        // a row opens its work
        Intent work = tapRow(today, 1);
        assertEquals("com.obtalin.activity.WorkActivity", work.getComponent().getClassName());
        assertEquals(1L, work.getLongExtra("songId", 0));
        // Showing the second page makes the pager instantiate and load it.
        content.setCurrentItem(1);
        assertEquals(List.of("Yesterday's song"), rows((Fragment) content.getAdapter().instantiateItem(content, 1)));
    }

    @Test
    public void songGridLoadsItsListThroughTheGatewayAndKeepsTheRefreshTime() throws Exception {
        long now = System.currentTimeMillis();
        // The plain song has more plays (9 against 1), yet the song._mv list shows only the work
        // with video.
        server.discover.addSong(10002, "Plain", false, now, 9);
        standin.WorksCommands.Work video = server.discover.addSong(10003, "With video", true, now, 1);
        BaseGridActivity activity = (BaseGridActivity) AppDriver.start(new Intent(AppDriver.app(), BaseGridActivity.class)
                .putExtra("cmd", "song._mv"));
        assertTrue(AppDriver.idleUntil(() -> !activity.listController.adapter.data.isEmpty(), 5000));
        SongSummary song = (SongSummary) activity.listController.adapter.data.get(0);
        assertEquals("With video", song.songName);
        // Singer C is the nick of uid 10003, who owns the video work.
        assertEquals("Singer C", song.singerNick);
        // one id space with the sample works: the row's id is that work's
        assertEquals(video.id, song.songId);
        RecyclerView grid = activity.listController.mvcHelper.refreshView.getRecyclerView();
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(video.id, AppDriver.nextIntent(1000).getLongExtra("songId", 0));
        assertEquals(1, activity.listController.adapter.data.size());
        // The refresh time is stored under the command name plus "_time", here song._mv_time, and
        // the time view is shown.
        assertTrue(Configure.getInstance().preferences.getLong("song._mv_time", 0) > 0);
        assertEquals(View.VISIBLE, activity.refreshTimeView.getVisibility());
    }

    @Test
    public void feedShowsFollowedUsersWorksAsTheFilterPicks() throws Exception {
        // Removing the sample works leaves only the three seeded below, so the feed's content is
        // fully known.
        server.store.workStore.works.clear();
        // 10001 follows only 10002, so C audio by 10003 must stay out of the feed.
        server.store.following(10001).add(10002);
        long now = System.currentTimeMillis();
        server.discover.addSong(10002, "B audio", false, now, 1);
        server.discover.addSong(10002, "B video", true, now - 1000, 1);
        server.discover.addSong(10003, "C audio", false, now, 1);
        FeedActivity activity = (FeedActivity) AppDriver.start(new Intent(AppDriver.app(), FeedActivity.class));
        Fragment feed = activity.getSupportFragmentManager().findFragmentByTag("FeedFragment");
        // B audio is dated 1000 ms later than B video and comes first.
        assertEquals(List.of("B audio", "B video"), rows(feed));
        assertEquals("com.obtalin.activity.WorkActivity", tapRow(feed, 0).getComponent().getClassName());

        // The right action opens the filter dialog; item 2 is saved as the feed filter, reloads
        // the feed with only videos and puts "MVs" into the title.
        activity.findViewById(R.id.action_right).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(List.of("B video"), rows(feed));
        assertEquals(2, Configure.getInstance().getFeedFilter());
        assertEquals(activity.getString(R.string.friends_feed_format, "MVs"), activity.titleView.getText().toString());
    }

    @Test
    public void singerMarketListsSingersAndSearchesThem() throws Exception {
        server.store.following(10001).add(10003);
        HappyMarketActivity market = (HappyMarketActivity) AppDriver.start(new Intent(AppDriver.app(), HappyMarketActivity.class));
        // The recommended page's order is not fixed, so only the size and the members are checked.
        List<String> recommended = rows(market.fragments[0]);
        assertEquals(2, recommended.size());
        assertTrue(recommended.containsAll(List.of("Singer B", "Singer C")));
        // 10001 follows 10003, and the market's second page lists just that singer.
        assertEquals(List.of("Singer C"), rows(market.fragments[1]));
        // a singer's row opens the singer's agent page
        Intent agent = tapRow(market.fragments[1], 0);
        assertEquals(HappyAgentActivity.class.getName(), agent.getComponent().getClassName());
        // The agent page is opened for the tapped singer, uid 10003, through USER_ID.
        assertEquals(10003, agent.getIntExtra("USER_ID", 0));

        market.findViewById(R.id.btn_search).performClick();
        // The search screen's fragment builds its view after the activity starts, so the test
        // waits for it before typing.
        HappySearchActivity search = (HappySearchActivity) AppDriver.next(market, 2000);
        AppDriver.idleUntil(() -> search.searchFragment.getView() != null, 1000);
        View page = search.searchFragment.getView();
        // The lower-case query still finds Singer B.
        type(page.findViewById(R.id.search_content_et), "singer b", page.findViewById(R.id.search_go_btn));
        assertEquals(List.of("Singer B"), rows(search.searchFragment));
    }

    @Test
    public void agentPageShowsSignedSingersAndOwnAgent() throws Exception {
        // agentOf maps a singer to their agent: 10001 has signed 10002, and 10003 is 10001's
        // agent.
        server.discover.agentOf.put(10002, 10001);
        server.discover.agentOf.put(10001, 10003);
        HappyAgentActivity activity = (HappyAgentActivity) AppDriver.start(new Intent(AppDriver.app(), HappyAgentActivity.class));
        // Without USER_ID the page shows the logged-in user, 10001: signed Singer B, agent Singer
        // C.
        assertTrue(AppDriver.idleUntil(() -> activity.loaded, 5000));
        assertEquals(List.of("Singer B"), rows(activity.fragments[0]));
        TextView singer = (TextView) activity.fragments[1].getView();
        assertEquals(activity.getString(R.string.hagent_my_agent, "Singer C"), singer.getText().toString());

        // The guide tips show on the first visit; tapping their background hides them and stores
        // hagent_help_dot as false.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_tips).getVisibility());
        activity.findViewById(R.id.guide_bg).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.guide_tips).getVisibility());
        assertFalse(Configure.getInstance().getBoolean("hagent_help_dot", true));

        // another singer's page: the singers Singer C signed
        HappyAgentActivity other = (HappyAgentActivity) AppDriver.start(new Intent(AppDriver.app(), HappyAgentActivity.class)
                .putExtra("USER_ID", 10003));
        assertTrue(AppDriver.idleUntil(() -> other.loaded, 5000));
        // Singer C's page lists the singer C signed, 10001, shown as Singer A.
        assertEquals(List.of("Singer A"), rows(other.fragments[0]));
    }

    @Test
    public void agentPageOfAnUnknownUserShowsTheRetryView() throws Exception {
        // No user 99999 exists on the server, so the page load fails.
        HappyAgentActivity activity = (HappyAgentActivity) AppDriver.start(new Intent(AppDriver.app(), HappyAgentActivity.class)
                .putExtra("USER_ID", 99999));
        View error = activity.findViewById(R.id.error_layout);
        // The error layout replaces the loading layout and loaded stays false, so the page can be
        // retried.
        assertTrue(AppDriver.idleUntil(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertFalse(activity.loaded);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void userSearchFindsUsersToFollowAndOpensTheOtherSearches() throws Exception {
        SearchNewActivity activity = (SearchNewActivity) AppDriver.start(new Intent(AppDriver.app(), SearchNewActivity.class));
        type(activity.searchEdit, "singer", activity.searchGoBtn);
        // "singer" matches two users.
        assertTrue(AppDriver.idleUntil(() -> activity.presenter.users.size() == 2, 5000));
        RecyclerView list = activity.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The follow button inside the first row is clicked, not the row, so the row's focus flag
        // and the server's follow list both change.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add_focus).performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.presenter.users.get(0).optBoolean("focus"), 5000));
        assertTrue(server.store.following(10001).contains(activity.presenter.users.get(0).optInt("uid")));

        // Each of the three other search entries starts its own activity, checked by class name.
        activity.findViewById(R.id.ll_music_search).performClick();
        assertEquals(MelodySearch.class.getName(), AppDriver.nextIntent(1000).getComponent().getClassName());
        activity.findViewById(R.id.ll_family_search).performClick();
        assertEquals("com.obtalin.family.activity.FamilySearchActivity", AppDriver.nextIntent(1000).getComponent().getClassName());
        activity.findViewById(R.id.ll_kroom_search).performClick();
        assertEquals(KtvRoomSearchActivity.class.getName(), AppDriver.nextIntent(1000).getComponent().getClassName());
    }

    @Test
    public void emptyUserSearchIsNotSent() throws Exception {
        AtomicInteger searches = new AtomicInteger();
        // The registered user.searchUser command is wrapped so every call is counted and still
        // answered by the original command.
        standin.AppServer.Command search = server.commands.get("user.searchUser");
        server.register("user.searchUser", request -> {
            searches.incrementAndGet();
            return search.run(request);
        });
        SearchNewActivity activity = (SearchNewActivity) AppDriver.start(new Intent(AppDriver.app(), SearchNewActivity.class));
        type(activity.searchEdit, "", activity.searchGoBtn);
        // A condition that is never true just runs the looper for 300 ms, long enough for a
        // request to reach the server if one were sent.
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(activity.getString(R.string.search_words_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, searches.get());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void songSearchSuggestsSearchesAndKeepsHistory() throws Exception {
        MelodySearch activity = (MelodySearch) AppDriver.start(new Intent(AppDriver.app(), MelodySearch.class));
        EditText edit = activity.findViewById(R.id.search_content_et);
        edit.setText("moon");
        // Typing without pressing go fills lenovoAdapter with the single match for "moon".
        assertTrue(AppDriver.idleUntil(() -> activity.searchController.lenovoAdapter.getCount() == 1, 5000));
        assertEquals("Moon River", activity.searchController.lenovoAdapter.getItem(0));

        activity.findViewById(R.id.search_go_btn).performClick();
        // Pressing go runs the search, and the results view is shown with Moon River first.
        assertTrue(AppDriver.idleUntil(() -> !activity.searchController.songAdapter.isEmpty(), 5000));
        assertEquals("Moon River", activity.searchController.songAdapter.items.get(0).name);
        assertEquals(View.VISIBLE, activity.searchController.refreshView.getVisibility());

        // Clearing the text shows the history list again; the query just searched is at position 1
        // and is the only record HistoryRecorder keeps.
        edit.setText("");
        ListView history = activity.findViewById(R.id.melody_search_lv);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("moon", history.getItemAtPosition(1));
        assertEquals(List.of("moon"), HistoryRecorder.instance.getRecords());
    }

    @Test
    public void olderSearchSearchesTheTabShown() throws Exception {
        SearchActivity activity = (SearchActivity) AppDriver.start(new Intent(AppDriver.app(), SearchActivity.class));
        View page = activity.fragment.getView();
        type(page.findViewById(R.id.search_content_et), "beatles", page.findViewById(R.id.search_go_btn));
        // The query is sent for the tab shown, so the first page holds only the singer match.
        assertEquals(List.of("The Beatles"), rows(activity.fragment.pages[0]));
        // Showing the second tab searches the same query there and lists the two songs in this
        // order.
        activity.fragment.viewPager.setCurrentItem(1);
        assertEquals(List.of("Yesterday", "Let It Be"), rows(activity.fragment.pages[1]));
    }

    @Test
    public void platformFriendsPageComesFromTheServer() throws Exception {
        // Adds a user with a Facebook identity for the friends page to list.
        server.store.byIdentity("fb:abc", "Facebook friend");
        SearchPlatformFriendActivity activity = (SearchPlatformFriendActivity) AppDriver.start(
                new Intent(AppDriver.app(), SearchPlatformFriendActivity.class));
        WebView web = activity.findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL is the gateway address without "/api" followed by the follow page path with
        // os and token parameters.
        String origin = server.gateway().replace("/api", "");
        assertTrue(url, url.startsWith(origin + "/app/follow/?os=android&token="));
        // Fetching the URL from the server proves the page lists the Facebook friend with its
        // platform in brackets.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Facebook friend (fb)"));
        }
    }

    @Test
    public void hotSingersLoadEachTabWhenShownAndOpenTheSingerSearch() throws Exception {
        HotSingerActivity activity = (HotSingerActivity) AppDriver.start(new Intent(AppDriver.app(), HotSingerActivity.class)
                .putExtra("key_from_type", 2));
        // Only the tab shown loads: the first has its list while the third stays unloaded.
        assertEquals(List.of("Frank Sinatra"), rows(activity.fragments[0]));
        assertFalse(((SimpleCmdListFragment) activity.fragments[2]).loaded);
        // Selecting the second tab loads it.
        activity.viewPager.setCurrentItem(1);
        assertEquals(List.of("Adele"), rows(activity.fragments[1]));

        activity.findViewById(R.id.action_menu).performClick();
        Intent search = AppDriver.nextIntent(1000);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // key_from_type 2 from the starting intent is passed on to the search screen.
        assertEquals(2, search.getIntExtra("key_from_type", 0));
    }

    @Test
    public void roomSearchFindsRoomsByName() throws Exception {
        KtvRoomSearchActivity activity = (KtvRoomSearchActivity) AppDriver.start(new Intent(AppDriver.app(), KtvRoomSearchActivity.class));
        // The query matches room names regardless of case, as "Room of Singer B" shows.
        type(activity.searchInput, "singer b", activity.findViewById(R.id.search_go_btn));
        // The adapter is created only when the results arrive, so the test waits for it to exist.
        assertTrue(AppDriver.idleUntil(() -> activity.adapter != null, 5000));
        assertEquals(1, activity.adapter.getDataCount());
        assertEquals("Room of Singer B", ((JSONObject) activity.adapter.getItem(0)).optString("name"));
    }
}
