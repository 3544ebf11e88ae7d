/*
 * Agent/singer tabbed screen for one user, shown only after "happyagent.getInfo" data is
 * available. onInitContent registers a DataResponseListener filtered to that command with
 * SongDataMgr2. It resolves userId from the Intent, falling back to the current user, restores a
 * saved HappyUser for the same uid, then requests info and calls refreshUi. onDataResponse stores
 * a parsed HappyUser and calls refreshUi, which builds the tabs once and hides the loading and
 * error layouts. Failures show the error layout with a retry button. Back presses go first to
 * visible BaseFragments and then to the back stack.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.fragments.HappyAgentFragment;
import com.obtalin.fragments.HappySingerFragment;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.HappyUser;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.ResUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HappyAgentActivity extends BaseTabsActivity implements OnDataCallBack {

    /**
     * Default tab index (the first tab) when "TAB_POSITION" is absent.
     */
    public static final int NONE2 = 0;
    public int userId;
    public DataResponseListener dataListener;
    public HappyUser happyUser;
    public int tabPosition = NONE2;
    /**
     * Makes sure initTabs runs at most once, although refreshUi is called both from onInitContent
     * and after each successful response.
     */
    public boolean loaded = false;

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap params) {
        if ("happyagent.getInfo".equals(cmd)) {
            showError();
        }
    }

    @Override
    public final void onDataResponse(String cmd, Object datas, HashMap params) {
        if ("happyagent.getInfo".equals(cmd)) {
            JSONObject json = (JSONObject)datas;
            HappyUser happyUser = null;
            // Only code 0 counts as success; a missing code (read as -1) or any other code leaves
            // happyUser null and shows the error layout.
            if(json.optInt("code", -1) == 0){
                happyUser = HappyUser.parse(json.optJSONObject("data"));
            }
            if (happyUser != null) {
                this.happyUser = happyUser;
                refreshUi();
            }else{
                showError();
            }
        }
    }

    @Override
    public final boolean isBackBlocked() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        // Walks from the most recently added fragment backwards, so the topmost visible
        // BaseFragment gets the first chance to consume back.
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment frag = list.get(i);
            if (frag.isVisible() && frag instanceof BaseFragment) {
                BaseFragment baseFrag = (BaseFragment)frag;
                if(baseFrag.onBackPressed())
                    return true;
            }
        }
        // If no fragment consumed back, one back-stack entry is popped; returning false lets the
        // default back handling run.
        if (fm.getBackStackEntryCount() != 0) {
            fm.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        setTitle(R.string.hagent_title);
        SongDataMgr2 mgr = SongDataMgr2.getInstance();
        dataListener = new DataResponseListener(this);
        DataFilter f = new DataFilter("happyagent.getInfo");
        mgr.addListener(dataListener, f);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getIntExtra("USER_ID", 0);
            tabPosition = intent.getIntExtra("TAB_POSITION", NONE2);
        }
        // A missing (0) or negative USER_ID falls back to the logged-in user's uid.
        if (userId <= 0) {
            userId = UserInfoManager.getInstance().uid;
        }
        if (savedInstanceState != null) {
            HappyUser data = savedInstanceState.getParcelable("HAPPY_USER_DATA_KEY");
            // Saved data is reused only when it belongs to the same user, so another user's info
            // is never shown.
            if (data != null && data.uid == userId) {
                this.happyUser = data;
            }
        }
        // The request is sent even when restored data exists. refreshUi then shows the restored
        // tabs at once, and a later response only replaces the field, because loaded is already
        // true.
        requestInfo();
        refreshUi();
    }

    @Override
    public final void onPreDestroy() {
        // This pairs with the addListener call in onInitContent.
        SongDataMgr2.getInstance().removeListener(dataListener);
    }

    @Override
    public final void onSaveExtraState(Bundle outState) {
        // happyUser may still be null here if no response has arrived.
        outState.putParcelable("HAPPY_USER_DATA_KEY", happyUser);
    }

    @Override
    public final BaseFragment[] getFragments() {
        // Both fragments get the HappyUser as it is when the tabs are built; later changes to the
        // field do not reach them through these arguments.
        HappyUser data = happyUser;
        Bundle bundle1 = SimpleCmdListFragment.createArgs("happyagent.listContractRecords", true, true, false,
                ResUtils.getString(R.string.hagent_contract_contribution_no_contrac));
        bundle1.putParcelable("happyUser", data);
        HappyAgentFragment agentFragment = new HappyAgentFragment();
        agentFragment.setArguments(bundle1);


        HappyUser data2 = happyUser;
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("LAZY", false);
        bundle2.putParcelable("happyUser", data2);
        HappySingerFragment singerFragment = new HappySingerFragment();
        singerFragment.setArguments(bundle2);

        return new BaseFragment[]{agentFragment, singerFragment};
    }

    @Override
    public final String[] getTitles() {
        return new String[]{getString(R.string.hagent_i_am_agent), getString(R.string.hagent_i_am_singer)};
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_happy_agent;
    }

    @Override
    public final void initTopView(ViewStub stub) {
        super.initTopView(stub);
        ImageView att_btn = (ImageView) findViewById(R.id.action_menu);
        if (att_btn != null) {
            att_btn.setImageResource(R.drawable.gif_rank_frame1);
            att_btn.setVisibility(View.VISIBLE);
            att_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Opens the gift-rank web page, titled with the gift_rank_list string.
                    IntentHelper.openWebPage(getString(R.string.gift_rank_list), "https://app.example/app/rank/index.html");
                }
            });
        }
    }

    public final void requestInfo() {
        // Hides any previous error and shows loading before the request. The user is sent as the
        // "singer" parameter.
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        SongDataMgr2 mgr = SongDataMgr2.getInstance();
        mgr.request(null, "happyagent.getInfo", "cmd", "happyagent.getInfo", "singer", String.valueOf(userId));
    }
    public final void showError(){
        View errorView = findViewById(R.id.error_layout);
        errorView.setVisibility(View.VISIBLE);
        // The retry listener is set each time the error layout is shown.
        errorView.findViewById(R.id.btn_retry).setOnClickListener(new HappyAgentRefreshClickListener(this));
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }
    public final void refreshUi() {
        if (happyUser != null && ! loaded) {
            loaded = true;
            initTabs();
            // tabPosition must be a valid tab index: 0 is the agent tab and 1 the singer tab.
            viewPager.setCurrentItem(tabPosition);
            View btn_refresh = findViewById(R.id.btn_help);
            btn_refresh.setOnClickListener(new HappyAgentClickListener(this));
            btn_refresh.setVisibility(View.VISIBLE);
            // The help overlay shows while "hagent_help_dot" is true, which is the default.
            // hideHelpGuide writes false, so the overlay appears until it is dismissed once.
            boolean show = Configure.getInstance().getBoolean("hagent_help_dot", true);
            if(show){
                View guide_bg = findViewById(R.id.guide_bg);
                guide_bg.setOnClickListener(new HappyAgentVoiceClickListener(this));
                View guide_tip = findViewById(R.id.guide_tips);
                ImageView btn_help = (ImageView)findViewById(R.id.btn_help);
                guide_bg.setVisibility(View.VISIBLE);
                guide_tip.setVisibility(View.VISIBLE);
                btn_help.setBackgroundResource(R.drawable.guide_circle_dot);

            }
        }
        // Runs on every call with data, not only the first, so a later successful response also
        // clears a visible error or loading layout.
        if (happyUser != null) {
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }
    }
    /**
     * Saves the flag before hiding the overlay views and clearing the help button's dot
     * background, so the guide stays hidden on later visits.
     */
    public static void hideHelpGuide(HappyAgentActivity ac){
        Configure.getInstance().putBoolean("hagent_help_dot", false);
        View guide_bg = ac.findViewById(R.id.guide_bg);
        View guide_tip = ac.findViewById(R.id.guide_tips);
        ImageView btn_help = (ImageView)ac.findViewById(R.id.btn_help);
        guide_bg.setVisibility(View.GONE);
        guide_tip.setVisibility(View.GONE);
        btn_help.setBackground(null);
    }
}
