/*
 * Robolectric tests that drive the shop, wallet, recharge, accessory, gift, ranking, red-packet
 * and reward-task screens against an in-process server, then check both what the screens show and
 * what the server has stored. Each test first logs a user in, waits for the user info to match,
 * and then opens screens through AppDriver or calls their listeners directly. AppDriver.idleUntil
 * waits up to a timeout in milliseconds for a condition and returns whether it held, so asserting
 * that result turns a slow or missing load into a test failure. RecyclerViews are measured and
 * laid out by hand so that their rows exist to count and click. Dialogs and toasts are read
 * through Robolectric's shadow classes.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.braderix.login.LoginWay;
import com.obtalin.activity.AccessoryListActivity;
import com.obtalin.activity.GiftGivingListActivity;
import com.obtalin.activity.GiftRankActivity;
import com.obtalin.activity.MyWalletActivity;
import com.obtalin.activity.PopularPeopleRankActivity;
import com.obtalin.activity.RechargeActivity;
import com.obtalin.activity.RedEnvelopesGetActivity;
import com.obtalin.activity.ShopProductActivity;
import com.obtalin.activity.ShopProductListActivity;
import com.obtalin.activity.SplashActivity;
import com.obtalin.adapter.MyFragmentsAdapter;
import com.obtalin.controller.LoginController;
import com.obtalin.family.activity.UserGiftRankActivity;
import com.obtalin.family.activity.UserGiftRankListFragment;
import com.obtalin.family.model.IRankInfo;
import com.obtalin.family.model.UserRankTitleInfo;
import com.obtalin.fragments.PopularPeopleRankFragment;
import com.obtalin.fragments.RewardTaskListFragment;
import com.obtalin.model.PopularPeople;
import com.obtalin.model.gson.RedEnvelopesInfo2;
import com.obtalin.model.gson.RedEnvelopesRecordInfo;
import com.obtalin.manager.UserInfoManager;

import com.utils.WebUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Assigned in setUp before every test; tests seed and inspect its user store (users, tokens,
     * works) and its shop state (products, accessories, items, orders, records, reward tasks)
     * directly.
     */
    standin.AppServer server;

    @Before
    public void setUp() {
        // Runs before each test; the tests rely on the balances it leaves, such as 1000 gold and
        // 50 diamonds for 10001 and 20 gold for 10002.
        server = AppDriver.startServer();
        AppDriver.reset();
    }

    /**
     * Hands LoginController a token the server has just issued for uid, then waits up to 5 seconds
     * for the user info to show that uid; the wait's result is not asserted, so a slow login shows
     * up later as a failed assertion.
     */
    void login(int uid) throws Exception {
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), uid, server.store.issueToken(uid));
        AppDriver.idleUntil(() -> UserInfoManager.getInstance().getUserInfo().uid == uid, 5000);
    }

    /** The list's rows, laid out. */
    static RecyclerView rows(View root, int id) {
        return laidOut(root.findViewById(id));
    }

    /**
     * Measures at exactly 1000 by 2000 pixels and lays out at that size; without this pass a
     * RecyclerView under test has no child views, so getChildCount stays 0 and getChildAt returns
     * null. Only rows that fit in the 2000 pixels get bound.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The product's page, once it has loaded the product. */
    static ShopProductActivity openProduct(long shopId) throws Exception {
        // The id travels as the SHOP_ID long extra, the same key the shop list puts on its intent;
        // the assertion fails the test if the product has not loaded within 5 seconds.
        ShopProductActivity product = (ShopProductActivity) AppDriver.start(
                new Intent(AppDriver.app(), ShopProductActivity.class).putExtra("SHOP_ID", shopId));
        assertTrue(AppDriver.idleUntil(() -> product.product != null, 5000));
        return product;
    }

    /**
     * Clicks the positive button of the most recently shown dialog; this needs a dialog to have
     * been shown, or getLatestDialog is null, and that dialog must be a platform AlertDialog, or
     * the cast throws.
     */
    static void confirmLatestDialog() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void browseTheShopAndBuyAFrameWithGold() throws Exception {
        login(10001);
        AccessoryListActivity accessories = (AccessoryListActivity) AppDriver.start(new Intent(AppDriver.app(), AccessoryListActivity.class));
        accessories.findViewById(R.id.action_right).performClick();
        // The click only asks for a new screen; the test reads that intent and starts it itself.
        Intent toShop = AppDriver.nextIntent(1000);
        assertEquals(ShopProductListActivity.class.getName(), toShop.getComponent().getClassName());

        ShopProductListActivity shop = (ShopProductListActivity) AppDriver.start(toShop);
        // Waits until both tabs, their fragments and exactly one row in the first tab exist before
        // clicking that row.
        assertTrue(AppDriver.idleUntil(() -> shop.tabs.size() == 2 && shop.fragments != null
                && rows(shop.fragments[0].getView(), R.id.list).getChildCount() == 1, 5000));
        rows(shop.fragments[0].getView(), R.id.list).getChildAt(0).performClick();
        Intent toProduct = AppDriver.nextIntent(1000);
        // The first tab's only row is product 1, the golden frame.
        assertEquals(1L, toProduct.getLongExtra("SHOP_ID", 0));

        ShopProductActivity product = (ShopProductActivity) AppDriver.start(toProduct);
        assertTrue(AppDriver.idleUntil(() -> product.product != null, 5000));
        assertEquals("Golden frame", ((TextView) product.findViewById(R.id.productTitle)).getText().toString());
        // Choosing the second product type changes the price to 300 gold.
        product.productTypesLayout.getChildAt(1).performClick();
        assertEquals("300", product.productPrice.getText().toString());
        product.buyButton.performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        confirmLatestDialog();

        // Buying takes 300 from 10001's 1000 gold, so 700 is expected on screen, on the server,
        // and alongside one new accessory.
        assertTrue(AppDriver.idleUntil(() -> "700".equals(product.goldText.getText().toString()), 5000));
        assertEquals(700, server.store.users.get(10001).gold);
        assertEquals("Bought Golden frame", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.shop.accessories.get(10001).size());
    }

    @Test
    public void tooLittleGoldOffersTheWalletInsteadOfBuying() throws Exception {
        // User 10002 holds 20 gold, too little for product 1, so the buy button asks instead of
        // buying.
        login(10002);
        ShopProductActivity product = openProduct(1L);
        product.buyButton.performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        assertEquals(product.getString(R.string.tips_go_to_store_coin),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirmLatestDialog();
        // Confirming opens the wallet; the unchanged 20 gold and the empty accessory map show
        // nothing was charged or granted.
        assertEquals(MyWalletActivity.class.getName(), AppDriver.nextIntent(1000).getComponent().getClassName());
        assertEquals(20, server.store.users.get(10002).gold);
        assertTrue(server.shop.accessories.isEmpty());

        // Diamonds short: the app's purchase link, which leads to the recharge page.
        ShopProductActivity card = openProduct(2L);
        card.buyButton.performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        confirmLatestDialog();
        Intent link = AppDriver.nextIntent(1000);
        assertEquals("vendor://vendor.example/purchase", link.getDataString());
        // The package manager resolves the link to the splash screen; the test then calls
        // WebUtils.handleUri on that link itself, with the product page as context, and expects it
        // to open the recharge page.
        assertEquals(SplashActivity.class.getName(), AppDriver.app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WebUtils.handleUri(link.getData(), card);
        assertEquals(RechargeActivity.class.getName(), AppDriver.nextIntent(1000).getComponent().getClassName());
    }

    // swiping through four pictures to the last lets the pager drop the first page
    @Test
    public void swipingToTheLastOfFourPicturesShowsIt() throws Exception {
        login(10001);
        // Product 2 gets four pictures before its page opens, so the first load already brings
        // them.
        server.shop.products.get(2).put("pictures", new org.json.JSONArray(java.util.List.of("a.png", "b.png", "c.png", "d.png")));
        ShopProductActivity card = openProduct(2L);
        // Moves one page at a time from 1 to 3; the condition is always false, so each idleUntil
        // just waits out its 100 ms.
        for (int page = 1; page < 4; page++) {
            card.picturesPager.setCurrentItem(page);
            AppDriver.idleUntil(() -> false, 100);
        }
        // The indexer shows position plus one over the count, so page 3 of pages 0 to 3 reads 4/4.
        assertEquals("4/4", card.picturesIndexer.getText().toString());
    }

    @Test
    public void aCardBoughtForSomeoneElseGoesToThem() throws Exception {
        login(10001);
        ShopProductActivity card = openProduct(2L);
        // Each recipient goes through the same dialog in turn; the button being enabled again is
        // taken as the previous purchase having finished.
        for (String recipient : new String[]{"abc", "10003"}) {
            card.buyButton.performClick();
            AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 1000);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText(recipient);
            confirmLatestDialog();
            AppDriver.idleUntil(() -> card.buyButton.isEnabled(), 5000);
        }
        // "abc" is no user: refused, nothing taken
        assertEquals(40, server.store.users.get(10001).diamond);
        // The one charge took 10 diamonds (50 down to 40) and put one of item 2 into 10003's
        // items, which map item id to count, while 10001 has no items entry.
        assertEquals(java.util.Map.of(2, 1), server.shop.items.get(10003));
        assertNull(server.shop.items.get(10001));
    }

    @Test
    public void walletShowsBalancesAndRecords() throws Exception {
        login(10001);
        // Adds a gold record of -10 labelled Gift Rose for 10001 before the wallet opens, so its
        // gold record list has exactly that row.
        server.shop.record(10001, 3, "Gift Rose", -10);
        // the Play Store was opened before: the wallet connects to it (and finds none here)
        Configure.getInstance().preferences.putBoolean("NHAVE_LANCHE_GOOGLE_PLAY_STORE", true).apply();
        MyWalletActivity wallet = (MyWalletActivity) AppDriver.start(new Intent(AppDriver.app(), MyWalletActivity.class));
        // The balances are asserted right after start, with no wait.
        assertEquals("Gold: 1000", ((TextView) wallet.findViewById(R.id.tv_gold)).getText().toString());
        assertEquals("Diamonds: 50", ((TextView) wallet.findViewById(R.id.tv_diamond)).getText().toString());
        assertTrue(AppDriver.idleUntil(() -> wallet.goldRecordFragment.getView() != null
                && rows(wallet.goldRecordFragment.getView(), R.id.list).getChildCount() == 1, 5000));
        TextView amount = rows(wallet.goldRecordFragment.getView(), R.id.list).getChildAt(0).findViewById(R.id.tv_total);
        assertEquals("-10", amount.getText().toString());
        wallet.findViewById(R.id.action_right).performClick();
        // Only that some intent is started is checked, not its target.
        assertNotNull(AppDriver.nextIntent(1000));
    }

    @Test
    public void rechargeWithoutAStoreSellsNothingUntilTheStoreReportsAPurchase() throws Exception {
        login(10001);
        RechargeActivity recharge = (RechargeActivity) AppDriver.start(new Intent(AppDriver.app(), RechargeActivity.class));
        View page = recharge.rechargeFragment.getView();
        // With no store to connect to, the list still shows its two products and a toast reports
        // the store as unavailable.
        assertTrue(AppDriver.idleUntil(() -> rows(page, R.id.list).getChildCount() == 2, 5000));
        assertEquals(recharge.getString(R.string.store_unavailable), ShadowToast.getTextOfLatestToast());
        rows(page, R.id.list).getChildAt(0).performClick();
        AppDriver.idleUntil(() -> false, 300);
        // Clicking a product then opens no server order and leaves 10001's 50 diamonds as they
        // were; the 300 ms idle only gives any request time to be made.
        assertTrue(server.shop.orders.isEmpty());
        assertEquals(50, server.store.users.get(10001).diamond);

        // The store's report of a paid purchase, for an order the server opened.
        server.shop.orders.put("order9", new org.json.JSONObject().put("uid", 10001).put("productId", 1).put("credited", false));
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"diamond_60\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token1\",\"obfuscatedAccountId\":\"order9\"}", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the pay controller's purchases listener directly, with an OK result and one
        // purchase, in place of a real payment.
        recharge.rechargeHelper.payController.onPurchasesUpdated(ok, java.util.List.of(purchase));
        // Crediting product 1 raises 10001's diamonds from 50 to 110, that is 60 more.
        assertTrue(AppDriver.idleUntil(() -> "110".equals(recharge.diamondTextView.getText().toString()), 5000));
        assertEquals(recharge.getString(R.string.store_point_success), ShadowToast.getTextOfLatestToast());

        // Reported again, it is not credited twice.
        recharge.rechargeHelper.payController.onPurchasesUpdated(ok, java.util.List.of(purchase));
        // The second report is answered with the server's refusal as a toast, and the balance
        // stays at 110.
        assertTrue(AppDriver.idleUntil(() -> "purchase already credited".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(110, server.store.users.get(10001).diamond);
    }

    @Test
    public void wearAnAccessory() throws Exception {
        login(10001);
        // One unworn accessory (status 0) is seeded for 10001 before the list opens.
        server.shop.accessories.put(10001, new java.util.ArrayList<>(java.util.List.of(new org.json.JSONObject()
                .put("id", 101).put("type", 2).put("name", "Golden frame").put("status", 0).put("expireTime", "2099-01-01"))));
        AccessoryListActivity activity = (AccessoryListActivity) AppDriver.start(new Intent(AppDriver.app(), AccessoryListActivity.class));
        assertTrue(AppDriver.idleUntil(() -> activity.fragments != null
                && rows(activity.fragments[0].getView(), R.id.list).getChildCount() == 1, 5000));
        TextView status = rows(activity.fragments[0].getView(), R.id.list).getChildAt(0).findViewById(R.id.btn_status);
        assertEquals(activity.getString(R.string.accessory_wear), status.getText().toString());
        // Tapping Wear should, once the server has stored status 1, turn the row's button into
        // Take off.
        status.performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.getString(R.string.accessory_take_off).equals(((TextView) rows(activity.fragments[0].getView(), R.id.list)
                .getChildAt(0).findViewById(R.id.btn_status)).getText().toString()), 5000));
        assertEquals(1, server.shop.accessories.get(10001).get(0).getInt("status"));
        // needsRefresh is expected to be set after the change.
        assertTrue(activity.needsRefresh);
    }

    @Test
    public void giveAGiftToASongAndSeeItsGivers() throws Exception {
        login(10001);
        // Singer B's sample work "Let It Be", given 50 before
        server.store.workStore.works.get(3L).gifts.put(10003, 50);
        // data_count 20 is the page size the givers list asks for; the paging test below depends
        // on it.
        GiftGivingListActivity givers = (GiftGivingListActivity) AppDriver.start(new Intent(AppDriver.app(), GiftGivingListActivity.class)
                .putExtra("songId", 3L).putExtra("data_count", 20));
        // The total starts at 50, from 10003's earlier gift.
        assertTrue(AppDriver.idleUntil(() -> givers.getString(R.string.gift_giving_total, 50).equals(givers.countView.getText().toString()), 5000));
        givers.findViewById(R.id.tv_gift_giving).performClick();
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && gifts().getCount() == 2, 5000));
        // Picking the first gift in the dialog sends it to the song.
        gifts().performItemClick(null, 0, 0);
        assertTrue(AppDriver.idleUntil(() -> laidOut(givers.recyclerView).getChildCount() == 2, 5000));
        TextView cost = laidOut(givers.recyclerView).getChildAt(1).findViewById(R.id.tv_total);
        // The new row for 10001 costs 10, the total becomes 50 + 10 = 60, and 10001's gold drops
        // from 1000 to 990.
        assertEquals("10", cost.getText().toString());
        assertEquals(givers.getString(R.string.gift_giving_total, 60), givers.countView.getText().toString());
        assertEquals(990, server.store.users.get(10001).gold);
    }

    @Test
    public void aGiversPageThatFailedIsAskedForAgain() throws Exception {
        login(10001);
        // Twenty-five givers, 20001 to 20025, each giving uid minus 20000 (1 to 25), so a 20-row
        // page leaves 5 for a second page.
        for (int uid = 20001; uid <= 20025; uid++) {
            server.store.workStore.works.get(3L).gifts.put(uid, uid - 20000);
        }
        GiftGivingListActivity givers = (GiftGivingListActivity) AppDriver.start(new Intent(AppDriver.app(), GiftGivingListActivity.class)
                .putExtra("songId", 3L).putExtra("data_count", 20));
        assertTrue(AppDriver.idleUntil(() -> givers.presenter.adapter.getDataCount() == 20, 5000));
        // Makes the server fail the next tool._getSongGainData call with the message busy, which
        // the screen shows as a toast.
        AppDriver.failNext(server, "tool._getSongGainData", "busy");
        givers.onPullUpToRefresh();
        assertTrue(AppDriver.idleUntil(() -> "busy".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Pulling up again must ask for the same second page, taking the count from 20 to 25
        // rather than skipping past it.
        givers.onPullUpToRefresh();
        assertTrue(AppDriver.idleUntil(() -> givers.presenter.adapter.getDataCount() == 25, 5000));
    }

    /**
     * The list inside the latest dialog, used here for the gift picker; it needs a dialog to have
     * been shown.
     */
    static android.widget.ListView gifts() {
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    }

    /** Gifts worth 10 from 10001 and 50 from 10003, both to 10002's song (sample work 3). */
    void giveGifts() throws Exception {
        // Each pair is giver uid and gift id; each giver is given 100 gold first so it can pay.
        for (int[] gift : new int[][]{{10001, 1}, {10003, 2}}) {
            server.store.users.get(gift[0]).gold = 100;
            java.util.Map<String, String> params = new java.util.HashMap<>(java.util.Map.of("cmd", "tool.sendGift", "type", "0",
                    "targetId", "3", "giftId", String.valueOf(gift[1]), "num", "1", "uid", String.valueOf(gift[0])));
            params.put("token", server.store.issueToken(gift[0]));
            // Calls the server's sendGift handler directly with a token-bearing request, so the
            // app only sees the result through the rankings.
            server.shop.sendGift(new standin.Request(params, server.store));
        }
    }

    @Test
    public void giftRankingPages() throws Exception {
        login(10001);
        giveGifts();
        // index 1 opens the second page, the givers' ranking.
        GiftRankActivity rank = (GiftRankActivity) AppDriver.start(new Intent(AppDriver.app(), GiftRankActivity.class).putExtra("index", 1));
        assertEquals(1, rank.viewPager.getCurrentItem());
        View given = ((MyFragmentsAdapter) rank.viewPager.getAdapter()).pageFragments[1].getView();
        assertTrue(AppDriver.idleUntil(() -> rows(given, R.id.list).getChildCount() == 2, 5000));
        // Singer C's 50 ranks above the 10 from 10001.
        assertEquals("Singer C", ((TextView) rows(given, R.id.list).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rank.findViewById(R.id.rbtn_one).performClick();
        assertEquals(0, rank.viewPager.getCurrentItem());
        View received = ((MyFragmentsAdapter) rank.viewPager.getAdapter()).pageFragments[0].getView();
        assertTrue(AppDriver.idleUntil(() -> rows(received, R.id.list).getChildCount() == 1, 5000));
        // The first radio button switches to page 0, received gifts, with one row for the song's
        // owner totalling 10 + 50 = 60.
        assertEquals("60", ((TextView) rows(received, R.id.list).getChildAt(0).findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void wealthRankingWithTheUsersStanding() throws Exception {
        login(10001);
        giveGifts();
        // Only uid is filled in; the header's name, title and total come from the server.
        UserRankTitleInfo me = new UserRankTitleInfo();
        me.uid = 10001;
        UserGiftRankActivity rank = (UserGiftRankActivity) AppDriver.start(new Intent(AppDriver.app(), UserGiftRankActivity.class)
                .putExtra("type", 0).putExtra("data", me));
        UserGiftRankListFragment list = (UserGiftRankListFragment) rank.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(AppDriver.idleUntil(() -> list.adapter != null && list.adapter.getDataCount() == 2, 5000));
        // The header shows the user's own standing: Singer A, titled Newcomer, with a total of 10
        // from the one gift 10001 gave.
        assertEquals(View.VISIBLE, list.headerView.getVisibility());
        assertEquals("Singer A", ((TextView) list.headerView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Newcomer", ((TextView) list.headerView.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(10, list.titleInfo.total);
        // 10003 leads the list with its 50.
        assertEquals(10003, ((IRankInfo) list.adapter.getItem(0)).getId());
    }

    @Test
    public void popularPeopleOfThisWeek() throws Exception {
        login(10001);
        giveGifts();
        PopularPeopleRankActivity rank = (PopularPeopleRankActivity) AppDriver.start(new Intent(AppDriver.app(), PopularPeopleRankActivity.class));
        // fragments[0] is this week's list; fragments[1] is expected to stay empty.
        PopularPeopleRankFragment thisWeek = (PopularPeopleRankFragment) rank.fragments[0];
        assertTrue(AppDriver.idleUntil(() -> thisWeek.loaded, 5000));
        assertEquals(1, thisWeek.adapter.getDataCount());
        // The week's one entry scores 60, the sum of both gifts to the song's owner.
        assertEquals(60, ((PopularPeople) thisWeek.adapter.getItem(0)).score);
        assertEquals(0, ((PopularPeopleRankFragment) rank.fragments[1]).adapter.getDataCount());
    }

    @Test
    public void whoOpenedARedPacket() throws Exception {
        login(10002);
        RedEnvelopesInfo2 packet = new RedEnvelopesInfo2();
        // Type 2 is expected to give the box title checked below.
        packet.type = 2;
        RedEnvelopesRecordInfo record = new RedEnvelopesRecordInfo();
        record.nick = "Singer C";
        record.itemName = "Diamonds";
        record.itemQty = 30;
        RedEnvelopesGetActivity opened = (RedEnvelopesGetActivity) AppDriver.start(new Intent(AppDriver.app(), RedEnvelopesGetActivity.class)
                .putExtra("RedEnvelopesInfo", packet)
                .putParcelableArrayListExtra("RedEnvelopesRecordInfo", new java.util.ArrayList<>(java.util.List.of(record))));
        assertEquals(opened.getString(R.string.ktv_red_envelopes_box), ((TextView) opened.findViewById(R.id.tv_title)).getText().toString());
        View row = laidOut(opened.recyclerView).getChildAt(0);
        assertEquals("Singer C", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The content joins item name and quantity with a ×.
        assertEquals("Diamonds × 30", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        opened.findViewById(R.id.tv_close).performClick();
        assertTrue(opened.isFinishing());
    }

    @Test
    public void aRewardTaskWithoutAnExecutorIsNotSupported() throws Exception {
        login(10001);
        // type 1 (a rewarded ad) has its executor; a type without one
        server.shop.rewardTasks.get(0).put("type", 2);
        // A bare FragmentActivity hosts the fragment, and commitNow attaches it synchronously so
        // getView is set before the wait starts.
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        RewardTaskListFragment tasks = new RewardTaskListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();
        assertTrue(AppDriver.idleUntil(() -> rows(tasks.getView(), R.id.list).getChildCount() == 1, 5000));
        TextView go = rows(tasks.getView(), R.id.list).getChildAt(0).findViewById(R.id.btn_status);
        assertEquals("Go", go.getText().toString());
        go.performClick();
        // With no executor for type 2, tapping Go shows only the not-supported toast.
        assertEquals(host.getString(R.string.tip_action_not_support), ShadowToast.getTextOfLatestToast());
    }
}
