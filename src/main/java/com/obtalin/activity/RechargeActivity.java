/*
 * Runs the diamond recharge screen, which shows the user's diamond balance in a header above a
 * single untabbed RechargeFragment. onInitContent builds a RechargeHelper, links it both ways with
 * its product fetcher, order creator and GooglePayV3Controller, starts loading products and gives
 * the helper to the fragment. The helper reports back through updateProducts and onRechargeResult.
 * EventBus event 2110 rewrites the shown balance. onPreDestroy marks the helper destroyed and
 * releases the pay controller.
 */
package com.obtalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obtalin.R;
import com.obtalin.controller.GooglePayV3Controller;
import com.obtalin.event.ShowEvent;
import com.obtalin.family.activity.VPBaseActivity;
import com.obtalin.fragments.RechargeFragment;
import com.obtalin.googlepay.OrderCreater;
import com.obtalin.googlepay.RechargeHelper;
import com.obtalin.googlepay.RechargeProductListFetcher;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends VPBaseActivity implements RechargeHelper.OnGetSkuDetailsListener, RechargeHelper.OnRechargeListener{
    public RechargeFragment rechargeFragment;
    public RechargeHelper rechargeHelper;
    public TextView diamondTextView;
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);

        View headerView  = getLayoutInflater().inflate(R.layout.item_recharge_header,null);
        diamondTextView = (TextView)headerView.findViewById(R.id.tv_diamond);

        UserInfo ui = UserInfoManager.getInstance().getUserInfo();
        // The cached UserInfo is read before the refresh is requested, so the header first shows
        // the cached balance.
        UserInfoManager.getInstance().refreshUserInfo();

        if(ui != null){
            diamondTextView.setText(String.valueOf(ui.diamond));
        }
        // Index 1 places the header as the second child of baseLayout.
        baseLayout.addView(headerView, 1);
        rechargeHelper = new RechargeHelper();
        // The flag starts false and is set to true in onPreDestroy, together with releasing the
        // pay controller.
        rechargeHelper.destroyed = false;
        rechargeHelper.currentOrder = null;
        rechargeHelper.activity = this;
        rechargeHelper.productListFetcher = new RechargeProductListFetcher();
        rechargeHelper.productListFetcher.helper = rechargeHelper;
        rechargeHelper.orderCreater = new OrderCreater();
        rechargeHelper.orderCreater.helper = rechargeHelper;
        rechargeHelper.payController = new GooglePayV3Controller(rechargeHelper);
        rechargeHelper.skuDetailsListener = this;
        rechargeHelper.rechargeListener = this;
        // Products are loaded only after both listeners are set, so the results can reach
        // updateProducts.
        rechargeHelper.loadProducts();
        // This assumes createFragment has already run; otherwise rechargeFragment is still null at
        // this point.
        rechargeFragment.rechargeHelper = rechargeHelper;

        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
        if(rechargeHelper != null){
            rechargeHelper.destroyed = true;
            if(rechargeHelper.payController != null){
                rechargeHelper.payController.release();
                rechargeHelper.payController = null;
            }
        }
    }

    public void onEventMainThread(ShowEvent event){
        switch (event.type) {
            case 2110:
                // The data is expected as two comma-separated integers, and the second one is
                // displayed; for example "7,150" shows 150. A value without a comma throws
                // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                String diamond = event.data.toString();
                String[] tmpString = diamond.split(",");
                int id = Integer.parseInt(tmpString[0]);
                int diamondcoin = Integer.parseInt(tmpString[1]);
                diamondTextView.setText(String.valueOf(diamondcoin));
                break;
        }

    }

    @Override
    public final String getActionTitle() {
        return getString(R.string.google_recharge_title);
    }

    @Override
    public final Fragment createFragment(int index) {
        // The same instance is returned for every index, which suits the single page that hasTabs
        // false implies.
        if(rechargeFragment == null){
            rechargeFragment = new RechargeFragment();
        }
        return rechargeFragment;
    }

    @Override
    public final String[] getTabTitles() {
        String[] titles = getResources().getStringArray(R.array.recharge_menu);
        return titles;
    }
    @Override
    public final boolean hasTabs() {
        return false;
    }

    public final void updateProducts(ArrayList rechargeProducts, List skuDetails) {
        // A null product list clears the fragment completely, and skuDetails is ignored in that
        // case.
        if (rechargeProducts == null) {
            rechargeFragment.setProducts(null, null);
        } else {
            rechargeFragment.setProducts(rechargeProducts, skuDetails);
        }
    }

    /**
     * On success the caller gets RESULT_OK and user info is refreshed for the new balance. On
     * failure, method carries the message, and an empty one shows no tip.
     */
    public final void onRechargeResult(String method, boolean isSuccess) {
        LogUtils.debug("RechargeActivity", "onRechargeResult, isSuccess:" + isSuccess + ", msg:" + method);
        if(isSuccess){
            setResult(Activity.RESULT_OK);
            UserInfoManager.getInstance().refreshUserInfo();
            TipHelper.showTip(R.string.store_point_success, 0);
        } else {
            if (!TextUtils.isEmpty(method)) {
                TipHelper.showTip(method, 1);
            }
        }
    }
}
