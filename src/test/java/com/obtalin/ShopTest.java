package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braderix.login.LoginWay;
import com.obtalin.activity.AccessoryListActivity;
import com.obtalin.activity.MyWalletActivity;
import com.obtalin.activity.ShopProductActivity;
import com.obtalin.activity.ShopProductListActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
    }

    void login(int uid) throws Exception {
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), uid, server.store.issueToken(uid));
        AppDriver.idleUntil(() -> UserInfoManager.getInstance().getUserInfo().uid == uid, 5000);
    }

    /** The list's rows, laid out. */
    static RecyclerView rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static void confirmLatestDialog() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void browseTheShopAndBuyAFrameWithGold() throws Exception {
        login(10001);
        AccessoryListActivity accessories = (AccessoryListActivity) AppDriver.start(new Intent(AppDriver.app(), AccessoryListActivity.class));
        accessories.findViewById(R.id.action_right).performClick();
        Intent toShop = AppDriver.nextIntent(1000);
        assertEquals(ShopProductListActivity.class.getName(), toShop.getComponent().getClassName());

        ShopProductListActivity shop = (ShopProductListActivity) AppDriver.start(toShop);
        assertTrue(AppDriver.idleUntil(() -> shop.tabs.size() == 2 && shop.fragments != null
                && rows(shop.fragments[0].getView(), R.id.list).getChildCount() == 1, 5000));
        rows(shop.fragments[0].getView(), R.id.list).getChildAt(0).performClick();
        Intent toProduct = AppDriver.nextIntent(1000);
        assertEquals(1L, toProduct.getLongExtra("SHOP_ID", 0));

        ShopProductActivity product = (ShopProductActivity) AppDriver.start(toProduct);
        assertTrue(AppDriver.idleUntil(() -> product.product != null, 5000));
        assertEquals("Golden frame", ((TextView) product.findViewById(R.id.productTitle)).getText().toString());
        product.productTypesLayout.getChildAt(1).performClick();
        assertEquals("300", product.productPrice.getText().toString());
        product.buyButton.performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        confirmLatestDialog();

        assertTrue(AppDriver.idleUntil(() -> "700".equals(product.goldText.getText().toString()), 5000));
        assertEquals(700, server.store.users.get(10001).gold);
        assertEquals("Bought Golden frame", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.shop.accessories.get(10001).size());
    }

    @Test
    public void tooLittleGoldOffersTheWalletInsteadOfBuying() throws Exception {
        login(10002);
        ShopProductActivity product = (ShopProductActivity) AppDriver.start(
                new Intent(AppDriver.app(), ShopProductActivity.class).putExtra("SHOP_ID", 1L));
        assertTrue(AppDriver.idleUntil(() -> product.product != null, 5000));
        product.buyButton.performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        assertEquals(product.getString(R.string.tips_go_to_store_coin),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirmLatestDialog();
        assertEquals(MyWalletActivity.class.getName(), AppDriver.nextIntent(1000).getComponent().getClassName());
        assertEquals(20, server.store.users.get(10002).gold);
        assertTrue(server.shop.accessories.isEmpty());
    }
}
