/*
 * Runs one family's screen: a collapsing header, a pager that holds only the family info view,
 * three tabs whose contents are swapped by visibility, and a manage/join button whose action
 * depends on the member's role in the loaded FamilyInfo. onInitContent wires every view and builds
 * a FamilyPresenter whose view and context point back at this activity; onStart starts that
 * presenter and onPreDestroy clears its alive flag. The update methods take numeric states: 2
 * failure, 4 empty, 3 content or no more, and anything else loading. Member paging runs through a
 * scroll listener that asks the presenter for the next page.
 */
package com.obtalin.family.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.activity.BlackListActivity;
import com.obtalin.adapter.SimplePagerAdapter;
import com.obtalin.component.DrawableCenterTextView;
import com.obtalin.component.LoadMoreView;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.pulltorefresh.PullToRefreshRecyclerView;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.LoginController;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.BottomOptionsDialog;
import com.obtalin.family.adapter.FamilyDevoteRankAdapter;
import com.obtalin.family.dialog.FamilyContributeDialog;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.family.presenter.FamilyContact;
import com.obtalin.family.presenter.FamilyPresenter;
import com.obtalin.family.utils.AppBarStateChangeListener;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.family.views.FamilyDynamicHeaderView;
import com.obtalin.family.views.FamilyInfoView;
import com.obtalin.family.views.TipContentView;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;
import com.utils.OnRecyclerViewScrollListener;
import com.utils.RecyclerViewHelper;

import appbar.AppBarInsetsListener;

import java.util.ArrayList;

import familymenu.FamilyMenuClickListener;
import familymenu.JoinConfirmListener;
import familymenu.JoinCancelListener;

/**
 * Acts as the presenter's view and as the listener for clicks, tab changes, app bar state, bottom
 * option picks, reload requests and last-item scrolling, so most callbacks land here.
 */
public class FamilyActivity extends BaseActivity
        implements FamilyContact.View,
        View.OnClickListener,
        TabLayout.OnTabSelectedListener,
        AppBarStateChangeListener.OnStateChangedListener,
        BottomOptionsDialog.OnOptionsClickListener,
        LoadingLayout.OnReLoadCallBack,
        OnRecyclerViewScrollListener.OnLastItemVisiableListener {

    /**
     * Tab shown when the screen opens; switchTab(0) shows the member list.
     */
    public static final int DEFAULT_INDEX = 0;
    public ImageView bgImage;
    public Toolbar toolbar;
    public View actionTitleView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View moreButton;
    public DrawableCenterTextView manageButton;
    public AppBarLayout appBarLayout;
    public FamilyDynamicHeaderView dynamicHeaderView;
    public FamilyInfoView familyInfoView;
    public LinearLayout menuLayout;
    /**
     * Read from the "family_id" extra; stays 0 when the extra is missing or cannot be read.
     */
    public int familyId;
    public FamilyInfo familyInfo;
    public FamilyPresenter presenter;
    public PullToRefreshRecyclerView memberList;
    public PullToRefreshRecyclerView rankList;
    public PullToRefreshRecyclerView eventList;

    public RecyclerView memberRecyclerView;
    public RecyclerView rankRecyclerView;
    public RecyclerView eventRecyclerView;

    public LoadingLayout rankLoadingLayout;
    public LoadingLayout achievementLoadingLayout;
    /**
     * Checked for null in updateLoadMoreState, which then does nothing at all, including leaving
     * the scroll listener untouched.
     */
    public LoadMoreView loadMoreView;
    public OnRecyclerViewScrollListener scrollListener;
    /**
     * Only one join confirmation is kept; onClick dismisses any earlier one before building a new
     * one.
     */
    public AlertDialog joinConfirmDialog;
    public AlertDialog alertDialog;
    public FamilyContributeDialog contributeDialog;
    /**
     * The manage and apply icons are built once by updateManageButton and reused on every later
     * role change.
     */
    public Drawable manageDrawable;
    public Drawable applyDrawable;
    /**
     * Role stored by showManageOptions and passed on when the manage screen is opened from the
     * options sheet.
     */
    public int manageRole;

    /**
     * The extra key must match the "family_id" that onInitContent reads back.
     */
    public static Intent getStartIntent(int familyId, Context context) {
        Intent intent = new Intent(context, FamilyActivity.class);
        intent.putExtra("family_id", familyId);
        return intent;
    }

    public final void onPrepare() {

    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_family);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        ((DrawableCenterTextView) findViewById(R.id.btn_contribution)).setOnClickListener(this);
        manageButton = (DrawableCenterTextView) findViewById(R.id.btn_manage);
        manageButton.setOnClickListener(this);
        bgImage = (ImageView) findViewById(R.id.img_bg);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        achievementLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout_3);
        rankLoadingLayout = (LoadingLayout) findViewById(R.id.loading_view_2);
        memberList = (PullToRefreshRecyclerView) findViewById(R.id.list1);
        rankList = (PullToRefreshRecyclerView) findViewById(R.id.list2);
        eventList = (PullToRefreshRecyclerView) findViewById(R.id.list3);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        actionTitleView = findViewById(R.id.action_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        moreButton = findViewById(R.id.tv_more);
        moreButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_container);

        // Falls back to 0 when the extra is absent, so the presenter then works with family id 0.
        try {
            familyId = getIntent().getIntExtra("family_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The presenter gets this activity as both view and context, so its calls reach the update
        // methods below, and onClick reads familyInfo and view back from it.
        FamilyPresenter familyPresenter = new FamilyPresenter();
        // Paging starts at 0. onLastItemVisible asks for the page after it, so the first load-more
        // asks for page 1.
        familyPresenter.page = 0;
        familyPresenter.view = this;
        familyPresenter.context = this;
        familyPresenter.familyId = familyId;
        familyPresenter.strCache = StrCacheManager.getInstance(this);
        familyPresenter.responseListener = new LifeCycleResponseListener(familyPresenter, familyPresenter);
        presenter = familyPresenter;

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The app bar listener starts in IDLE and reports its state changes to this activity.
        AppBarStateChangeListener stateListener = new AppBarStateChangeListener();
        stateListener.currentState = AppBarStateChangeListener.State.IDLE;
        stateListener.onStateChangedListener = this;
        appBarLayout.addOnOffsetChangedListener(stateListener);
        // Pull-to-refresh is off on all three lists; the member list pages only through the scroll
        // listener added further down.
        memberList.setMode(PullToRefreshBase.Mode.DISABLED);
        rankList.setMode(PullToRefreshBase.Mode.DISABLED);
        eventList.setMode(PullToRefreshBase.Mode.DISABLED);
        memberRecyclerView = (RecyclerView) this.memberList.getRefreshableView();
        rankRecyclerView = (RecyclerView) this.rankList.getRefreshableView();
        eventRecyclerView = (RecyclerView) this.eventList.getRefreshableView();
        familyInfoView = new FamilyInfoView(this);
        // The pager holds only the info view, while the tab strip is filled separately from the
        // string array, so tab changes move no pages and only call switchTab.
        SimplePagerAdapter pagerAdapter = new SimplePagerAdapter();
        if (pagerAdapter.views == null) {
            pagerAdapter.views = new ArrayList<>();
        }
        pagerAdapter.views.add(familyInfoView);
        viewPager.setAdapter(pagerAdapter);
        // A missing array gives zero tabs rather than a crash.
        String[] mTitles = getResources().getStringArray(R.array.family_tab_menu);
        int size = mTitles == null ? 0 : mTitles.length;

        for (int i = 0; i < size; i++) {
            String title = mTitles[i];
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(this);

        RecyclerViewHelper.setup(memberRecyclerView);
        RecyclerViewHelper.setup(rankRecyclerView);
        RecyclerViewHelper.setupGrid(eventRecyclerView, 3, 0);
        // Only the member list gets the scroll listener, so onLastItemVisible fires for no other
        // list.
        scrollListener = new OnRecyclerViewScrollListener(this);
        memberRecyclerView.addOnScrollListener(scrollListener);
        rankRecyclerView.setAdapter(new FamilyDevoteRankAdapter(this));

        // -1 matches none of the roles 0, 1 or 2, so the button starts with the apply icon and
        // join text until a role is known.
        updateManageButton(-1);
        ((TipContentView) this.rankLoadingLayout.getEmptyView()).setTipText("\t\t\t\t" + getString(R.string.family_no_contribution_rank));
        ((TipContentView) this.rankLoadingLayout.getFailureView()).setButtonText(getString(R.string.loaded_failed_click_to_retry));
        ((TipContentView) this.rankLoadingLayout.getFailureView()).setOnTipViewHandler(new TipContentView.OnTipViewHandler() {
            @Override
            public final void onTipButtonClick(View view) {
                // Without a network only a tip is shown; otherwise the rank is asked for again
                // through the presenter.
                if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                    TipHelper.showTip(R.string.net_error, 0);
                } else {
                    if (presenter != null) {
                        presenter.loadDevoteRank();
                    }

                }
            }
        });
        // The rank layout shows loading from the start, but the request is sent only when its tab
        // is first opened.
        this.rankLoadingLayout.showLoading();
        // Sets the achievement empty tip, resets the failure tip to its default because the
        // message is null, and then shows the empty state.
        setTipMessage(this.achievementLoadingLayout, 4, "\t\t\t\t" + getString(R.string.achievement_empty));
        setTipMessage(this.achievementLoadingLayout, 2, null);
        this.achievementLoadingLayout.showEmpty();
        // Runs the same visibility switch as a tab click; index 0 does not trigger the rank load.
        switchTab(DEFAULT_INDEX);
    }

    // state 4 sets the empty tip, state 2 the failure tip (default text when none is given)
    public static void setTipMessage(LoadingLayout layout, int state, String message) {
        // States other than 4 and 2 change nothing.
        if (state == 4) {
            ((TipContentView) layout.getEmptyView()).setTipText(message);
        } else {
            if (state == 2) {
                TipContentView failureView = (TipContentView) layout.getFailureView();
                if (!TextUtils.isEmpty(message)) {
                    failureView.setButtonText(message);
                } else {
                    failureView.resetFailureTip();
                }
            }

        }
    }

    @Override
    public final void onPreDestroy() {
        // Removing the tab listener stops tab callbacks from reaching this activity once it is
        // being destroyed.
        if (this.tabLayout != null) {
            this.tabLayout.removeOnTabSelectedListener(this);
        }
        if (this.presenter != null) {
            // Only clears the presenter's alive flag; the presenter itself stays referenced here.
            this.presenter.alive = false;
        }
    }

    @Override
    public final void applyActionBarInset() {
        if (this.appBarLayout != null) {
            // The insets listener goes on the app bar only when the view has been found.
            ViewCompat.setOnApplyWindowInsetsListener(this.appBarLayout, new AppBarInsetsListener(this, 1));
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons need a logged-in user and loaded family info; until the info arrives a
        // loading tip is shown instead.
        if (id == R.id.btn_manage) {
            if (!LoginController.getInstance().needLogin()) {
                FamilyPresenter familyPresenter = this.presenter;
                if (familyPresenter != null) {
                    Context context = familyPresenter.context;
                    FamilyActivity activity = familyPresenter.view;
                    FamilyInfo info = familyPresenter.familyInfo;
                    if (info == null) {
                        TipHelper.showTip(R.string.family_info_loading, 0);
                        return;
                    }
                    // Maps membership to a role. For example joined=1, manager=1 and ownerUid
                    // equal to the current uid gives role 1; a joined manager who is not the owner
                    // gives 2; a plain member gives 0.
                    if (info.joined == 1) {
                        if (info.manager == 1) {
                            if (info.ownerUid == UserInfoManager.getInstance().uid) {
                                activity.showManageOptions(info.needReview, 1);
                                return;
                            }
                            activity.showManageOptions(info.needReview, 2);
                            return;
                        }
                        activity.showManageOptions(info.needReview, 0);
                        return;
                    }
                    // not a member yet: ask for confirmation before joining
                    String title = context.getString(R.string.prompt);
                    String message = context.getString(R.string.family_join_confirm_tip);
                    // The old dialog is always dismissed and cleared, so the null check below
                    // always passes and a fresh dialog is built on every click.
                    AlertDialog dialog = activity.joinConfirmDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        activity.joinConfirmDialog = null;
                    }
                    if (activity.joinConfirmDialog == null) {
                        activity.joinConfirmDialog = AlertDialog.newInstance(title, message,
                                activity.getString(R.string.ok), activity.getString(R.string.cancel), true);
                    }
                    // The listeners are attached after building the dialog, and a new pair is made
                    // on each click, so each one holds this activity.
                    activity.joinConfirmDialog.setButtonClickListener(new JoinConfirmListener(activity));
                    activity.joinConfirmDialog.setNegativeClickListener(new JoinCancelListener(activity));
                    activity.joinConfirmDialog.show(activity.getSupportFragmentManager(), null);
                }
            }
        } else if (id == R.id.btn_contribution) {
            if (!LoginController.getInstance().needLogin()) {
                FamilyPresenter familyPresenter = this.presenter;
                if (familyPresenter != null) {
                    FamilyInfo info = familyPresenter.familyInfo;
                    if (info == null) {
                        TipHelper.showTip(R.string.family_info_loading, 0);
                        return;
                    }
                    // The joined check uses the presenter's familyInfo, but the dialog is built
                    // from this activity's own familyInfo field; if that field is null, no dialog
                    // appears.
                    if (info.joined != 1) {
                        TipHelper.showTip(R.string.family_contribution_with_not_join, 0);
                        return;
                    }
                    FamilyActivity activity = familyPresenter.view;
                    // Any contribute dialog still open is dismissed before a new one is shown, so
                    // at most one is held.
                    DialogFragment fragment = activity.contributeDialog;
                    if (fragment != null) {
                        fragment.dismiss();
                        activity.contributeDialog = null;
                    }
                    FamilyInfo contributeInfo = activity.familyInfo;
                    if (contributeInfo != null) {
                        FamilyContributeDialog dialog = new FamilyContributeDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("family_info", contributeInfo);
                        dialog.setArguments(bundle);
                        activity.contributeDialog = dialog;
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
            }
        } else if (id == R.id.tv_more) {
            // The more button opens the general family menu; its picks go to
            // FamilyMenuClickListener, not to onOptionSelected.
            BottomOptionsDialog.newInstance(getResources().getStringArray(R.array.family_menu),
                    new FamilyMenuClickListener(this)).
                    show(getSupportFragmentManager(), "FamilyMenuOptionDialog");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.presenter != null) {
            // Runs on every start, including each return to this screen, not just the first.
            this.presenter.start();
        }
    }

    @Override
    public final void onOptionSelected(int position, int textRes, String text) {
        // Options are matched by string resource id, not position, because the manage sheet adds
        // some entries only under certain conditions and positions shift.
        if (textRes == R.string.family_menu_check_join_request) {
            int id = this.familyId;
            Intent intent = new Intent(this, FamilyApplyActivity.class);
            intent.putExtra("type_apply", 0);
            intent.putExtra("family_id", id);
            ActivityManager.startActivity(intent);
        } else if (textRes == R.string.family_menu_manage) {
            int id = this.familyId;
            // Passes the role saved by the last showManageOptions call.
            ActivityManager.startActivity(FamilyManageActivity.createIntent(this, id, this.manageRole));
        } else {
            if (textRes == R.string.family_menu_edit) {
                ActivityManager.startActivity(FamilyCreateActivity.createIntent(this, 1, this.familyId));
            } else if (textRes == R.string.family_menu_back_list
                    && this.familyInfo != null) {
                // The black list is keyed by the family's roomId, so this option does nothing
                // while familyInfo is null.
                int roomId = this.familyInfo.roomId;
                Intent intent = new Intent();
                intent.putExtra("ROOM_ID", roomId);
                intent.setClass(this, BlackListActivity.class);
                this.startActivity(intent);
            }
        }
    }

    public final void updateManageButton(int role) {
        // Bounds must be set because setCompoundDrawables draws a drawable using its own bounds.
        if (this.applyDrawable == null) {
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ico_family_add_apply, null);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            this.applyDrawable = icon;
        }

        if (this.manageDrawable == null) {
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ico_family_manage, null);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            this.manageDrawable = icon;
        }

        Drawable drawable;
        int textRes;
        // Roles 1 and 2 get the manage icon and manage text, role 0 gets the manage icon and
        // member text, and any other value gets the apply icon and join text.
        if (role != 1 && role != 2) {
            if (role == 0) {
                drawable = this.manageDrawable;
                textRes = R.string.member;
            } else {
                drawable = this.applyDrawable;
                textRes = R.string.join;
            }
        } else {
            drawable = this.manageDrawable;
            textRes = R.string.manage;
        }

        if (drawable != null) {
            this.manageButton.setCompoundDrawables(drawable, null, null, null);
        }
        // The text always changes even if no icon was set.
        this.manageButton.setText(this.getString(textRes));
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Reselecting a tab does nothing, so a rank load that failed is retried only from its
        // failure view.
        this.switchTab(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    public final void switchTab(int index) {
        // Each branch shows one tab's view and hides the other two; an index outside 0 to 2 leaves
        // visibility unchanged.
        if (index == 0) {
            this.memberList.setVisibility(View.VISIBLE);
            this.rankLoadingLayout.setVisibility(View.GONE);
            this.achievementLoadingLayout.setVisibility(View.GONE);
        } else if (index == 1) {
            this.rankLoadingLayout.setVisibility(View.VISIBLE);
            this.memberList.setVisibility(View.GONE);
            this.achievementLoadingLayout.setVisibility(View.GONE);
        } else if (index == 2) {
            this.achievementLoadingLayout.setVisibility(View.VISIBLE);
            this.memberList.setVisibility(View.GONE);
            this.rankLoadingLayout.setVisibility(View.GONE);
        }

        // the contribution rank is loaded only the first time its tab is shown
        FamilyPresenter familyPresenter = this.presenter;
        if (familyPresenter != null && index == 1 && !familyPresenter.rankRequested) {
            familyPresenter.rankRequested = true;
            familyPresenter.loadDevoteRank();
        }

    }

    public final void updateActionTitleVisibility(AppBarStateChangeListener.State state) {
        // IDLE changes nothing, so the title keeps whatever visibility it had in the last
        // collapsed or expanded state.
        if (state == AppBarStateChangeListener.State.EXPANDED) {
            this.actionTitleView.setVisibility(View.INVISIBLE);
        } else {
            if (state == AppBarStateChangeListener.State.COLLAPSED) {
                this.actionTitleView.setVisibility(View.VISIBLE);
            }

        }
    }

    public final void showManageOptions(int needReview, int role) {
        this.manageRole = role;
        // Owners and managers get an options sheet; a plain member goes straight to the manage
        // screen with role 0.
        if (role == 1 || role == 2) {
            ArrayList<Integer> options = new ArrayList<>();
            // For example, an owner with needReview 1 and familyInfo set sees four options: join
            // requests, manage, edit and black list.
            if (needReview == 1) {
                options.add(R.string.family_menu_check_join_request);
            }

            options.add(R.string.family_menu_manage);
            options.add(R.string.family_menu_edit);
            // The black list option needs familyInfo for its roomId, so it is listed only when
            // that is set.
            if (this.familyInfo != null) {
                options.add(R.string.family_menu_back_list);
            }

            BottomOptionsDialog dialog = BottomOptionsDialog.newInstance(options, this);
            dialog.show(this.getSupportFragmentManager(), "ManageOptionDialog");
        } else {
            // Any role other than 1 or 2 ends up here, with the role passed through unchanged.
            ActivityManager.startActivity(FamilyManageActivity.createIntent(this, this.familyId, role));
        }

    }

    public final void updateLoadMoreState(int state) {
        LoadMoreView view = this.loadMoreView;
        if (view != null) {
            // State 3 also sets noMore on the scroll listener, so the end of the list stops asking
            // for pages until a loading state resets it.
            if (state == 4) {
                view.showEmpty();
            } else if (state == 3) {
                view.showNoMore();
                this.scrollListener.noMore = true;
            } else if (state == 2) {
                view.showFailure();
            } else {
                // Any other state counts as loading and resets the scroll listener so the end of
                // the list can trigger the next page again.
                view.showLoading();
                this.scrollListener.reset();
            }
        }

    }

    public final void updateLoadingState(int state) {
        LoadingLayout layout = this.rankLoadingLayout;
        // Only the rank layout is driven here; the achievement layout keeps the empty state set in
        // onInitContent.
        if (state == 3) {
            layout.showContent();
        } else if (state == 2) {
            layout.showError();
        } else if (state == 4) {
            layout.showEmpty();
        } else {
            layout.showLoading();
        }
    }

    @Override
    public final void onLastItemVisible(RecyclerView view) {
        // Only the member list triggers paging, and only while a presenter exists.
        if (view == this.memberRecyclerView && this.presenter != null) {
            FamilyPresenter familyPresenter = this.presenter;
            // The page moves on only when the next one arrives, so a failed load is asked for again.
            familyPresenter.loadDynamicList(familyPresenter.page + 1);
            LogUtils.debug("FamilyPresenter", "loadMoreFamilyDynamicList  : " + (familyPresenter.page + 1) + "  " + 20);
        }

    }
}
