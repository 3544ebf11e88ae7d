/*
 * Builds a user's profile screen: a header pager with a profile page and a check-in page, a
 * pull-to-refresh scroll view with a fading title bar, and a three-way tab switch over a works
 * grid, a family section and an honor box, plus gifts, members, titles and medals. onInitContent
 * restores the user id and name before the base class builds the screen, and initExtraViews wires
 * the views into a freshly built UserInfoController, which is then subscribed to EventBus,
 * UserInfoManager and SongDataMgr2. onPreDestroy undoes those three subscriptions. Two copies of
 * the tab bar are kept in step, and the base class's page callbacks drive the works loading
 * layout.
 */
package com.obtalin.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.nineoldandroids.view.ViewHelper;
import com.obtalin.R;
import com.obtalin.adapter.MedalAdapter;
import com.obtalin.adapter.UserInfoAdapter;
import com.obtalin.adapter.UserTitleAdapter;
import com.obtalin.component.AlphaScrollView;
import com.obtalin.component.AvatarPlusView;
import com.obtalin.component.CircleIndicator;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.AttentionMenuClickListener;
import com.obtalin.controller.FamilyRetryHandler;
import com.obtalin.controller.ImageCellLoader;
import com.obtalin.controller.RankMenuClickListener;
import com.obtalin.controller.UserInfoController;
import com.obtalin.controller.UserTitleClickListener;
import com.obtalin.event.ClientEvent;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.family.views.FamilyDynamicHeaderView;
import com.obtalin.family.views.TipContentView;
import com.obtalin.im.utils.IMFriendsManager;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.SongSummary;
import com.obtalin.model.UserInfo;
import com.obtalin.model.WorkInfo;
import com.obtalin.model.gson.GiftInfo;
import com.obtalin.util.AppUtils;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.GiftCardCell;
import com.obtalin.util.GridItemDecoration;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;
import com.utils.DataCacheContact;
import com.utils.FinityItemLayout;
import com.utils.ImageCell;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen for the user given by userId. It acts as the listener for both tab groups and as
 * the reload callback of the family loading layout, and it leaves most click handling to the
 * controller.
 */
public class UserInfoActivity extends BaseWorkInfoActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LoadingLayout.OnReLoadCallBack {
    /**
     * Index of the works tab, which tabState starts at because int fields default to 0.
     */
    public static final int INITIAL_TAB = 0;
    /**
     * Scroll content of refreshLayout. It reports how far the page has scrolled to
     * titleAlphaListener and shows tabLayout2 once the first tab bar passes under the title.
     */
    public AlphaScrollView scrollView;
    public View titleLayout;
    public View tabLayout2;

    /**
     * Span lookup for the 3-column works grid. An entry whose itemType is non-zero fills a whole
     * row, and every other entry takes one column.
     */
    public static final class WorkSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public List works;

        @Override
        public final int getSpanSize(int position) {
            // Positions beyond the list, a null or empty list, and null entries all fall back to
            // one span, so the lookup never indexes out of range.
            if (works != null && works.size() > 0 && position < works.size()) {
                WorkInfo workInfo = (WorkInfo) works.get(position);
                if (workInfo != null && workInfo.itemType != 0) {
                    return 3;
                }
            }
            return 1;
        }
    }

    /**
     * Index of the tab in use: 0 is works, 1 is the family section and 2 is honors.
     * onCheckedChanged compares it with the requested index and does nothing when they are equal.
     */
    public int tabState;
    public UserInfoController controller;
    public ImageView tabBorderIcon;
    public ImageView tabBorderIcon2;
    public RadioGroup tabGroup1;
    public RadioGroup tabGroup2;
    public View honorBox;
    /**
     * Set by disableLoadMore so that going back to the works tab does not turn pull-from-end
     * loading on again.
     */
    public boolean refreshDisabled = false;
    public LoadingLayout loadingLayout;
    public LoadingLayout loadingLayout2;

    public String userName;
    public int userId;

    /**
     * Detaches the controller from each source it was registered with in initExtraViews. Without
     * this, the singletons and the event bus would keep calling a controller that points at a
     * destroyed activity.
     */
    @Override
    public final void onPreDestroy() {
        super.onPreDestroy();
        if (controller != null) {
            EventBus.getDefault().unregister(controller);
            controller.userInfoManager.removeListener(controller.userInfoCallback);
            // Clearing the back reference keeps controller callbacks that still arrive from
            // reaching this activity.
            controller.activity = null;
            SongDataMgr2 songDataMgr = controller.songDataMgr;
            if (songDataMgr != null) {
                songDataMgr.removeListener(controller.dataListener);
                // The listener's callback is cleared as well, because the manager may still hold
                // the listener after removal is requested.
                controller.dataListener.callback = null;
                controller.dataListener = null;
                controller.songDataMgr = null;
            }
        }
    }

    /**
     * Writes the keys that onInitContent reads back, so a recreated activity shows the same user.
     */
    @Override
    public final void onSaveExtraState(Bundle outState) {
        outState.putInt("uid", userId);
        outState.putString("name", userName);
    }

    @Override
    public final void applyActionBarInset() {
        View layout = findViewById(R.id.user_info_layout);
        if (layout != null) {
            // Pads the layout's top by the system window inset so that content starts below the
            // status bar.
            ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            });
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        // The two sources have different defaults when the id is missing: 0 from saved state and
        // -1 from the intent.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt("uid", 0);
            userName = savedInstanceState.getString("name");
        } else {
            userId = getIntent().getIntExtra("uid", -1);
            userName = getIntent().getStringExtra("name");
        }
        // The id and name are set before the base initialisation runs, so any getUserId or
        // getTitleText call made during it sees the right values.
        super.onInitContent(savedInstanceState);
    }

    @Override
    public final void initAdapter() {
        // Only the screen layout is inflated here. The works adapter itself is provided by the
        // base class.
        setContentView(R.layout.acticity_user_info);
    }

    @Override
    public final void initExtraViews() {
        recyclerView = findViewById(R.id.rcv_production);
        // Three columns to a row, the base unit that WorkSpanSizeLookup widens to a full row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        tabGroup1 = findViewById(R.id.rg1);
        tabGroup2 = findViewById(R.id.rg2);
        tabBorderIcon = findViewById(R.id.iv_tab_border);
        tabBorderIcon2 = findViewById(R.id.iv_tab_border2);

        // Simple mode hides the first tab in both bars and the sliding underline. The end of this
        // method then selects the second tab instead.
        if (AppUtils.simpleMode) {
            tabBorderIcon.setVisibility(View.GONE);
            tabBorderIcon2.setVisibility(View.GONE);
            tabGroup1.getChildAt(0).setVisibility(View.GONE);
            tabGroup2.getChildAt(0).setVisibility(View.GONE);
        }

        tabGroup1.setOnCheckedChangeListener(this);
        tabGroup2.setOnCheckedChangeListener(this);

        // The pull-to-refresh wrapper's inner view is the alpha scroll view that drives the title
        // fade.
        scrollView = (AlphaScrollView) refreshLayout.getRefreshableView();
        scrollView.setOnTitleAlphaListener(titleAlphaListener);
        titleLayout = findViewById(R.id.user_info_title_layout);
        int bgColor = getResources().getColor(R.color.defined_red);
        ColorDrawable drawable = new ColorDrawable(bgColor);
        titleLayout.setBackground(drawable);
        // The title background starts fully transparent and only gains opacity through
        // titleAlphaListener as the page scrolls.
        titleLayout.getBackground().setAlpha(0);
        scrollView.setEffectView(findViewById(R.id.user_info_content_viewpager));

        // The controller is filled in locally and published to the field only at the end.
        UserInfoController controller = new UserInfoController();
        controller.noData = false;
        // The same callback object is kept in the controller so that onPreDestroy can remove the
        // listener registered below.
        UserInfoController.UserInfoCallback userInfoCallback = controller.userInfoCallback = new UserInfoController.UserInfoCallback(controller);
        controller.pageIndex = 0;
        controller.needLoadFamily = true;
        controller.activity = this;
        RequestManager requestManager = Glide.with(this);
        ImageCellLoader imageCellLoader = new ImageCellLoader();
        ImageCell imageCell = new ImageCell<>(0);
        imageCell.requestManager = requestManager;
        imageCell.loader = imageCellLoader;
        controller.imageCell = imageCell;
        // The friend state is read once at setup and is not refreshed by anything in this class.
        controller.friendState = IMFriendsManager.getInstance().getFriendState(userId);
        controller.responseListener = new LifeCycleResponseListener(controller, controller);
        GiftCardCell giftCardCell = new GiftCardCell();
        giftCardCell.context = this;
        controller.giftCardCell = giftCardCell;

        findViewById(R.id.tv_gift_more).setOnClickListener(controller);
        findViewById(R.id.btn_goto_hagent).setOnClickListener(controller);
        findViewById(R.id.hagent_agent_bg).setOnClickListener(controller);
        findViewById(R.id.hagent_singer_bg).setOnClickListener(controller);
        controller.agentLevelView = (ImageView) findViewById(R.id.hagent_agent_level);
        controller.singerPriceView = (TextView) findViewById(R.id.hagent_singer_price);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        String giftStr = getResources().getString(R.string.family_gift_rank_fans);
        String fanStr = getResources().getString(R.string.family_gift_rank_attention);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_menu1);
        controller.menu1Layout = linearLayout;
        linearLayout.setOnClickListener(new RankMenuClickListener(controller, giftStr, fanStr));
        controller.v_family_divider = findViewById(R.id.v_family_divider);
        linearLayout = (LinearLayout) findViewById(R.id.ll_menu2);
        controller.menu2Layout = linearLayout;
        linearLayout.setOnClickListener(new AttentionMenuClickListener(controller, fanStr));
        LoadingLayout familyLoading = (LoadingLayout) findViewById(R.id.loading_layout2);
        controller.familyLoadingLayout = familyLoading;
        ((TipContentView) familyLoading.getEmptyView().findViewById(R.id.tip_view))
                .setTipText("\t\t\t\t" + getResources().getString(R.string.family_not_join));
        TipContentView familyTipView = (TipContentView) familyLoading.getFailureView().findViewById(R.id.tip_view);
        familyTipView.setOnTipViewHandler(new FamilyRetryHandler(controller));
        familyTipView.setButtonText(getString(R.string.loaded_failed_click_to_retry));
        FamilyDynamicHeaderView familyHeader = (FamilyDynamicHeaderView) findViewById(R.id.family_dynamic_header);
        controller.familyHeaderView = familyHeader;
        familyHeader.setGotoHomeShow(true);
        TextView mTextView = (TextView) findViewById(R.id.tv_family_num);
        controller.familyNumView = mTextView;
        // Formatted with an empty argument, so the title shows with no number.
        mTextView.setText(mTextView.getContext().getString(R.string.family_num_title_format, ""));
        int gap = Util.dp2px(this, 8.0F);
        findViewById(R.id.img_more).setOnClickListener(controller);

        int childCount = 7;
        int marginRight = 45;
        // Seven member cells share the width left after a 10dp margin, six 8dp gaps and a 45dp
        // right margin. On a 1080px screen at density 3 this gives (1080 - 30 - 144 - 135) / 7 =
        // 110px per cell.
        int itemWidth = (dm.widthPixels - Util.dp2px(this, 10.0F) - gap * (childCount - 1) - Util.dp2px(this, marginRight)) / childCount;
        FinityItemLayout memberLayout = (FinityItemLayout) findViewById(R.id.member_layout);
        controller.memberLayout = memberLayout;
        memberLayout.setChildCount(childCount);
        memberLayout.setItemWidth(itemWidth);
        memberLayout.setSpacing(gap);

        FinityItemLayout giftLayout = (FinityItemLayout) findViewById(R.id.giftLayout);
        controller.giftLayout = giftLayout;
        // Four gift cells: on a 1080px screen with a 24px gap, (1080 - 24 * 5) / 4 = 240px per
        // cell.
        childCount = 4;
        // Spacing on both outer edges as well as between the items
        itemWidth = (int) ((dm.widthPixels - gap * (childCount + 1)) / ((float) childCount));
        giftLayout.setChildCount(childCount);
        giftLayout.setItemWidth(itemWidth);
        giftLayout.setSpacing(gap);

        ViewPager viewPager = (ViewPager) findViewById(R.id.user_info_content_viewpager);
        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.user_info_content_indicator);

        LinearLayout honorLayout = (LinearLayout) findViewById(R.id.ll_honor);
        controller.honorLayout = honorLayout;
        // Hidden at first, then set again below from the medal adapter's item count.
        honorLayout.setVisibility(View.GONE);
        controller.bgView = (ImageView) findViewById(R.id.iv_bg);
        View actionBox = findViewById(R.id.box_action);
        controller.actionBox = actionBox;
        TextView attentionButton = controller.attentionButton = (TextView) findViewById(R.id.btn_attention);
        controller.attentionLayout = findViewById(R.id.l_attention);
        TextView chatButton = (TextView) findViewById(R.id.btn_chat);
        TextView photoTab = (TextView) findViewById(R.id.rb_photo);
        TextView photoTab2 = (TextView) findViewById(R.id.rb_photo2);
        controller.productionTab = (TextView) findViewById(R.id.rb_production);
        controller.productionTab2 = (TextView) findViewById(R.id.rb_production2);
        controller.honorTab = (TextView) findViewById(R.id.rb_honor);
        controller.honorTab2 = (TextView) findViewById(R.id.rb_honor2);
        // Simple mode removes the follow, chat and chorus action box.
        if (actionBox != null && AppUtils.simpleMode) {
            actionBox.setVisibility(View.GONE);
        }
        attentionButton.setOnClickListener(controller);
        findViewById(R.id.btn_chat).setOnClickListener(controller);
        findViewById(R.id.btn_chorus).setOnClickListener(controller);
        controller.uid = userId;
        LogUtils.debug("UserInfoController", "UserInfoController:" + userId + ",sss:" + controller);

        controller.titleView = (TextView) findViewById(R.id.action_title);
        RecyclerView designationList = (RecyclerView) findViewById(R.id.designation_list);
        controller.designationList = designationList;
        designationList.setLayoutManager(new GridLayoutManager(this, 4));
        designationList.addItemDecoration(new GridItemDecoration(4, Util.dp2px(this, 8.0F), false, false));
        controller.designationList.setVisibility(View.GONE);
        UserTitleAdapter titleAdapter = controller.titleAdapter = new UserTitleAdapter(this);
        controller.designationList.setAdapter(titleAdapter);
        // Only on the viewer's own profile do the title badges respond to clicks.
        if (userId == UserInfoManager.getInstance().uid) {
            controller.titleAdapter.onItemClickListener = new UserTitleClickListener();
        }
        TextView honorEmptyView = (TextView) findViewById(R.id.tv_honor_empty);
        controller.honorLoadingView = findViewById(R.id.loading_honor);
        RecyclerView honorList = (RecyclerView) findViewById(R.id.rcv_honor);
        controller.honorList = honorList;
        honorList.setLayoutManager(new GridLayoutManager(this, 3));
        honorList.addItemDecoration(new GridItemDecoration(3, Util.dp2px(this, 8.0F), false, false));
        MedalAdapter medalAdapter = new MedalAdapter(this);
        medalAdapter.data = new ArrayList<>();
        medalAdapter.clickListener = this;
        controller.medalAdapter = medalAdapter;
        controller.honorList.setAdapter(medalAdapter);
        // The honor layout is shown while the medal adapter has no items and hidden once it has
        // any.
        if (controller.medalAdapter != null && controller.medalAdapter.getItemCount() != 0) {
            honorLayout.setVisibility(View.GONE);
        } else {
            honorLayout.setVisibility(View.VISIBLE);
        }

        LayoutInflater inflater = LayoutInflater.from(controller.activity);
        View userPage = inflater.inflate(R.layout.user_info_layout, null);
        controller.avatarView = (AvatarPlusView) userPage.findViewById(R.id.user_icon);
        controller.genderView = (ImageView) userPage.findViewById(R.id.gender);
        controller.nameView = (TextView) userPage.findViewById(R.id.user_info_name);
        controller.popularityView = (ImageView) userPage.findViewById(R.id.img_popularity);
        controller.focusNumView = (TextView) userPage.findViewById(R.id.user_info_focus_num);
        controller.fansNumView = (TextView) userPage.findViewById(R.id.user_info_fans_num);
        controller.rcIdView = (TextView) userPage.findViewById(R.id.user_info_rc_id);
        controller.levelView = (ImageView) userPage.findViewById(R.id.iv_level);
        controller.focusButton = (TextView) userPage.findViewById(R.id.user_info_focus);
        View moreView = userPage.findViewById(R.id.user_info_more);
        controller.moreView = moreView;
        moreView.setOnClickListener(controller);
        controller.avatarView.setOnClickListener(controller);
        // A user cannot follow themselves, so on the viewer's own profile the follow button gets
        // no listener.
        if (userId == UserInfoManager.getInstance().uid) {
            controller.focusButton.setVisibility(View.GONE);
        } else {
            controller.focusButton.setOnClickListener(controller);
        }
        controller.focusButton.setVisibility(View.GONE);
        controller.moreView.setVisibility(View.GONE);
        ArrayList<View> pages = new ArrayList<>();
        pages.add(userPage);
        View checkInPage = inflater.inflate(R.layout.check_in_info_layout, null);
        controller.checkInView = (TextView) checkInPage.findViewById(R.id.user_info_checkin_info);
        controller.addressView = (TextView) checkInPage.findViewById(R.id.user_info_address);
        controller.ageView = (TextView) checkInPage.findViewById(R.id.user_info_age);
        pages.add(checkInPage);
        // Page 0 of the header pager is the profile card and page 1 is the check-in details, and
        // the circle indicator tracks them.
        UserInfoAdapter infoAdapter = new UserInfoAdapter(0);
        infoAdapter.views = pages;
        viewPager.setAdapter(infoAdapter);
        // Unregistered in onPreDestroy. Registration happens before any user info is loaded, so
        // events published during the loads below still reach the controller.
        EventBus.getDefault().register(controller);
        circleIndicator.setViewPager(viewPager);

        // Any cached profile is shown at once, before the manager's own lookup below.
        UserInfo cachedInfo = UserInfoManager.getInstance().getUserInfo(userId);
        controller.userInfo = cachedInfo;
        if (cachedInfo != null) {
            controller.updateUserInfo(cachedInfo);
        }
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        controller.userInfoManager = userInfoManager;
        // The listener is added before the lookup, so a reply that arrives later still reaches
        // userInfoCallback.
        userInfoManager.addListener(userInfoCallback);
        UserInfo userInfo = userInfoManager.getUserInfo(userId, 300, false, true);
        if (userInfo != null) {
            controller.userInfo = userInfo;
            controller.updateUserInfo(userInfo);
            ArrayList<GiftInfo> gifts = userInfo.gifts;
            // Gifts and titles are filled only when present. Otherwise the gift row stays as laid
            // out and the title list stays hidden.
            if (gifts != null && gifts.size() > 0) {
                giftLayout.setDataSource(false, userInfo.gifts, giftCardCell);
            }
            List titles = userInfo.titles;
            if (titles != null && titles.size() > 0) {
                controller.titleAdapter.setData(userInfo.titles);
                controller.designationList.setVisibility(View.VISIBLE);
            }
        }

        controller.songDataMgr = SongDataMgr2.getInstance();
        // Limits the controller's listener to the blacklist and friend-remark commands, which
        // include the check sent just below.
        DataFilter filter = new DataFilter();
        filter.add("blacklist.putUserIn");
        filter.add("blacklist.pushUserOut");
        filter.add("blacklist.checkUser");
        filter.add("friend.remarkFriend");
        controller.songDataMgr.addListener(controller.dataListener = new DataResponseListener(controller), filter);
        // Asks the server whether this user is on the viewer's blacklist. The answer arrives
        // through the DataResponseListener registered above.
        controller.songDataMgr.request(null, "blacklist.checkUser", "cmd", "blacklist.checkUser", "objUser", String.valueOf(userId));
        // The field is assigned only after setup is complete, which is why onPreDestroy and
        // onReload check it for null.
        this.controller = controller;
        addInsetsListener(new InsetsPaddingListener(0, this));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        // Each tab takes a third of the screen, and the underline is inset by a quarter of that on
        // each side. On a 1080px screen the underline is 360px wide with 90px of padding.
        int tabWidth = widthPixels / 3;
        // The shared screen width is filled only when unset. onCheckedChanged uses it to place the
        // underline.
        if (Util.screenWidth == 0) {
            Util.screenWidth = widthPixels;
        }
        ViewGroup.LayoutParams layoutParams = tabBorderIcon.getLayoutParams();
        layoutParams.width = tabWidth;
        int borderPadding = tabWidth / 4;
        tabBorderIcon.setPadding(borderPadding, 0, borderPadding, 0);
        // The second underline is given the same LayoutParams object, so it gets the same width.
        tabBorderIcon2.setLayoutParams(layoutParams);
        tabBorderIcon2.setPadding(borderPadding, 0, borderPadding, 0);

        tabLayout2 = findViewById(R.id.tab_layout2);
        // The second tab bar is shown once the first one has scrolled under the title
        scrollView.setEnterView(findViewById(R.id.tab_layout), titleLayout, new AlphaScrollView.OnEnterListener() {
            @Override
            public void onEnter(boolean entered) {
                tabLayout2.setVisibility(entered ? View.VISIBLE : View.GONE);
            }
        });
        honorBox = findViewById(R.id.box_honor);
        this.loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        ((TipContentView) loadingLayout.getEmptyView().findViewById(R.id.tip_view)).setTipText(getString(R.string.user_no_songs));
        TipContentView tipContentView = (TipContentView) loadingLayout.getFailureView().findViewById(R.id.tip_view);
        // Retry on a failed works load. With no network it only shows a tip. Otherwise it shows
        // the spinner and requests page 0 again.
        tipContentView.setOnTipViewHandler(new TipContentView.OnTipViewHandler() {
            @Override
            public void onTipButtonClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                    TipHelper.showTip(R.string.net_error, 0);
                    return;
                }
                loadingLayout.showLoading();
                loadPage(0);
            }
        });
        tipContentView.setButtonText(getString(R.string.loaded_failed_click_to_retry));
        this.loadingLayout2 = (LoadingLayout) findViewById(R.id.loading_layout2);
        // The family layout's reload callback is onReload below.
        loadingLayout2.setOnReloadCallBack(this);

        // Checking the second tab fires onCheckedChanged, which moves both bars to index 1 and
        // starts the family load.
        if (AppUtils.simpleMode) {
            int id = tabGroup1.getChildAt(1).getId();
            tabGroup1.check(id);
        }
    }

    // Starts loading the family tab the first time it is needed
    @Override
    public final void onReload() {
        if (controller != null && controller.needLoadFamily && !controller.familyLoading) {
            controller.familyLoading = true;
            controller.needLoadFamily = false;
            controller.familyLoadingLayout.showLoading();
            controller.loadFamily();
        }
    }

    @Override
    public final void loadPage(int page) {
        // The first page shows the full loading view. Later pages keep the content visible while
        // more items load.
        if (page == 0) loadingLayout.showLoading();
        else loadingLayout.showContent();
        super.loadPage(page);
    }

    @Override
    public final int getUserId() {
        return userId;
    }

    /**
     * Fixed values handed to the base class to choose which data this screen requests.
     */
    @Override
    public final int getDataType() {
        return 2;
    }

    @Override
    public final int getListType() {
        return 2;
    }

    /**
     * Identifies this screen as the request source.
     */
    @Override
    public final String getSourceId() {
        return "UserInfoActivity";
    }

    @Override
    public final String getTitleText() {
        // The name from the intent or saved state becomes the page title.
        return userName;
    }

    @Override
    public final void onSpecialData(Object data, String url, int page) {
        // An empty result on the first page marks the user as having no works. The empty view is
        // shown only while the works tab is active, and otherwise noData is recorded without
        // touching the layout.
        if (((List) data).size() == 0 && currentPage <= 1) {
            controller.noData = true;
            if (tabState == 0) loadingLayout.showEmpty();
        } else {
            controller.noData = false;
            loadingLayout.showContent();
        }
    }

    @Override
    public final void onRequestError(String desc, ResponseError error) {
        super.onRequestError(desc, error);
        // Errors on later pages leave the content in place. Only a failure on page 0 swaps in the
        // error view.
        if (currentPage == 0) loadingLayout.showError();
    }

    @Override
    public final void disableLoadMore() {
        // Pull-to-refresh is turned off and the choice is remembered in refreshDisabled.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshDisabled = true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps the checked button in either bar to an index. An unknown id leaves the index at 0.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int indext = 0;
        if (i == R.id.rb_production || i == R.id.rb_production2) {
            indext = 0;
        } else if (i == R.id.rb_photo || i == R.id.rb_photo2) {
            indext = 1;
        } else if (i == R.id.rb_honor || i == R.id.rb_honor2) {
            indext = 2;
        }
        // Checking the matching button in the other bar fires this method again from inside. For
        // example, picking index 1 in rg1 with tabState 0 checks rg2's button, and the nested call
        // finds tabState 0, switches to the family tab and moves the underlines. When control
        // returns here, tabState is already 1, so the outer call stops at the early return and the
        // work is done once.
        if (radioGroup.getId() == R.id.rg1) {
            RadioButton radioBtn = (RadioButton) tabGroup2.getChildAt(indext);
            radioBtn.setChecked(true);
        } else {
            RadioButton radioBtn = (RadioButton) tabGroup1.getChildAt(indext);
            radioBtn.setChecked(true);
        }
        switch (indext) {
            case 0:
                // Re-selecting the current tab returns before the switch and leaves the underline
                // where it is.
                if (tabState == 0) return;
                tabState = indext;

                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout2.setVisibility(View.GONE);
                honorBox.setVisibility(View.GONE);
                if (!refreshDisabled) {
                    // Pull-from-end loading is restored only if the base class has not disabled
                    // it.
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }

                if (controller != null && controller.noData) {
                    honorBox.setVisibility(View.GONE);
                } else {
                    honorBox.setVisibility(View.GONE);
                }
                break;
            case 1: // 相册
                if (tabState == 1) return;
                tabState = indext;

                loadingLayout.setVisibility(View.GONE);
                loadingLayout2.setVisibility(View.VISIBLE);
                honorBox.setVisibility(View.GONE);
                // Loading is turned off for the family and honor tabs, but not while a refresh is
                // in progress, so a running refresh is not cut off.
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                honorBox.setVisibility(View.GONE);
                // The family section loads on the first visit only. needLoadFamily is cleared so
                // later visits reuse what was loaded.
                if (controller != null && controller.needLoadFamily && !controller.familyLoading) {
                    controller.familyLoading = true;
                    controller.needLoadFamily = false;
                    controller.familyLoadingLayout.showLoading();
                    controller.loadFamily();
                }

                break;
            case 2:
                if (tabState == 2) return;
                tabState = indext;

                loadingLayout.setVisibility(View.GONE);
                loadingLayout2.setVisibility(View.GONE);
                honorBox.setVisibility(View.VISIBLE);
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                honorBox.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The underlines stay hidden in simple mode. Otherwise each moves a third of the screen
        // per tab: index 2 on a 1080px screen gives 720px.
        if (AppUtils.simpleMode) {
            tabBorderIcon.setVisibility(View.GONE);
            tabBorderIcon2.setVisibility(View.GONE);
        } else {
            ViewHelper.setTranslationX(tabBorderIcon, (Util.screenWidth / 3) * indext);
            ViewHelper.setTranslationX(tabBorderIcon2, (Util.screenWidth / 3) * indext);
        }
    }

    /**
     * Reacts to one ClientEvent type and only to a summary about the logged-in user. It updates
     * that song's row in the adapter and blanks the three cache entries the base class keys.
     */
    public void onEventMainThread(ClientEvent event) {
        if (event.type != 1073) {
            return;
        }
        SongSummary summary = (SongSummary) event.data;
        if (summary == null || summary.uid != UserInfoManager.getInstance().uid) {
            return;
        }
        adapter.updateSong(summary.songId, summary.state);
        DataCacheContact.save(this, songCacheKey, "");
        DataCacheContact.save(this, listCacheKey, "");
        DataCacheContact.save(this, haveDataKey, "");
    }

    /**
     * Created as a field initialiser, so it exists before initExtraViews hands it to the scroll
     * view. The alpha is applied straight to the title background, and the title text shows only
     * once the alpha goes above 158.
     */
    public final AlphaScrollView.OnTitleAlphaListener titleAlphaListener = new AlphaScrollView.OnTitleAlphaListener() {

        @Override
        public void onAlphaChanged(int alpha) {
            titleLayout.getBackground().setAlpha(alpha);
            if (alpha > 158){
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }
        }
    };
}
