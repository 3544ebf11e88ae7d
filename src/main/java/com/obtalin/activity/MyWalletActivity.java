/*
 * Wallet screen showing gold and diamond balances above a two-tab ViewPager of
 * WalletRecordFragment lists, one per currency, with a recharge action. onInitContent builds the
 * tabs, shows the cached balance and registers with EventBus. It then asks UserInfoManager for a
 * refresh and, if a stored preference flag is set, starts Google Play billing setup. New balances
 * arrive as ShowEvent 2110, which also reloads both record lists from page 1, or as ClientEvent
 * 1019, which rereads the cached user info.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.adapter.SimpleFragmentPagerAdapter;
import com.obtalin.controller.BillingSetupListener;
import com.obtalin.controller.GooglePayV3Controller;
import com.obtalin.controller.PlayStoreListener;
import com.obtalin.event.ClientEvent;
import com.obtalin.event.ShowEvent;
import com.obtalin.fragments.WalletRecordFragment;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.util.IntentHelper;

import de.greenrobot.event.EventBus;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Inflated layout root; updateBalance looks up the balance labels through it, so it must be
     * assigned before the first updateBalance call.
     */
    public View rootView;
    /**
     * Kept as fields so the event handler can reach each fragment's presenter to reload records.
     */
    public WalletRecordFragment goldRecordFragment;
    public WalletRecordFragment diamondRecordFragment;
    public ViewPager viewPager;
    public TabLayout tabLayout;
	
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
        View root = LayoutInflater.from(this).inflate(R.layout.activity_my_wallet, null);
        setContentView(root);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.vp_container);
		TextView title = (TextView) findViewById(R.id.action_title);
        title.setText(R.string.wallet);
        TextView rightTextView = (TextView) findViewById(R.id.action_right);
        rightTextView.setOnClickListener(this);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.wallet_recharge);
        // The gold list gets type 3 and the diamond list gets type 2 in its arguments, set before
        // the pager attaches the fragments.
        goldRecordFragment = new WalletRecordFragment();
        Bundle args = new Bundle();
        args.putInt("type", 3);

        goldRecordFragment.setArguments(args);
        diamondRecordFragment = new WalletRecordFragment();
        args = new Bundle();
        args.putInt("type", 2);
        diamondRecordFragment.setArguments(args);
        // Tab titles come from a string array and are matched by index to the fragment array, so
        // the array's first entry titles the gold tab.
        String[] menuResIds = getResources().getStringArray(R.array.wallet_menus);
        SimpleFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{goldRecordFragment, diamondRecordFragment}, menuResIds);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        rootView = root;
        rootView.findViewById(R.id.tv_gold_help).setOnClickListener(this);
        rootView.findViewById(R.id.tv_diamond_help).setOnClickListener(this);
        // Shows the cached balance at once, or 0 and 0 if no profile is cached yet.
        UserInfo info = UserInfoManager.getInstance().getUserInfo();
        if(info != null) {
            updateBalance(info.gold, info.diamond);
        } else {
            updateBalance(0, 0);
        }

        // Registration precedes refreshUserInfo so that an event posted by the refresh can reach
        // this activity.
        EventBus.getDefault().register(this);
        UserInfoManager.getInstance().refreshUserInfo();
        // Billing is set up only when the stored Play Store flag is true. The listener and
        // controller hold references to each other. If the client is not connected yet, setup
        // finishes later through BillingSetupListener; otherwise onSetupFinished(null) runs
        // immediately.
        if (Configure.getInstance().preferences.getBoolean("NHAVE_LANCHE_GOOGLE_PLAY_STORE", false)) {
            // 如果有启动过Play Store，则初始化Google支付
            GooglePayV3Controller.TagGooglePayListener listener = new PlayStoreListener();
            GooglePayV3Controller controller = new GooglePayV3Controller(listener);
            listener.controller = controller;
            Log.d("GooglePayV3Controller", "Starting setup.");
            BillingClient billingClient = controller.billingClient;
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingSetupListener(controller, null));
                return;
            }
            controller.onSetupFinished(null);
        }
	}

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks the labels up on each call and formats the two numbers into the gold and diamond
     * string templates.
     */
    public final void updateBalance(int gold, int diamond) {
        TextView goldTextView = (TextView)rootView.findViewById(R.id.tv_gold);
        goldTextView.setText(getString(R.string.gold_format, gold));
        TextView diamondTextView = (TextView)rootView.findViewById(R.id.tv_diamond);
        diamondTextView.setText(getString(R.string.diamond_format, diamond));
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
        // The recharge action and the diamond help link both open the recharge page, while gold
        // help opens a web page with request code 129.
        if (id == R.id.action_right || id == R.id.tv_diamond_help) {
        openRechargePage();
        } else if (id == R.id.tv_gold_help) {
        IntentHelper.startWebActivity(129, getString(R.string.gold_give_help_title), "https://help.example/app/bundle2/");
        }
	}

    public void onEventMainThread(ShowEvent event) {
        switch (event.type) {
            case 2110: {
                // Data is a "gold,diamond" string, so "120,5" sets gold to 120 and diamonds to 5.
                String[] array = event.data.toString().split(",");
                updateBalance(Integer.parseInt(array[0]), Integer.parseInt(array[1]));
                // A fragment whose presenter is still null is skipped. Otherwise its refresh
                // indicator shows and paging restarts at page 1 so its records are reloaded.
                if (goldRecordFragment.presenter != null) {
                    goldRecordFragment.showRefreshing(true);
                    goldRecordFragment.presenter.page = 1;
                    goldRecordFragment.presenter.loadPage(1);
                }
                if (diamondRecordFragment.presenter != null) {
                    diamondRecordFragment.showRefreshing(true);
                    diamondRecordFragment.presenter.page = 1;
                    diamondRecordFragment.presenter.loadPage(1);
                }
            }
        }
    }

    public void onEventMainThread(ClientEvent event) {
        switch (event.type) {
            // Event 1019 carries no balance, so the cached profile is read again; nothing changes
            // if it is still null.
            case 1019:
                UserInfo info = UserInfoManager.getInstance().getUserInfo();
                if(info != null) {
                    updateBalance(info.gold, info.diamond);
                }
                break;
        }
    }
}
