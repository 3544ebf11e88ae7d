/*
 * Runs a user search screen that also opens separate music, family and room searches. The text in
 * the box becomes the keyword of a FriendSearchContact presenter, together with a page number. The
 * presenter loads results through SongDataMgr2, and this activity holds the list, pull-to-refresh
 * and loading views. A new search, the keyboard's search key or the retry button start again at
 * page 0, while pulling up from the end asks for the next page. The presenter is built once in
 * onInitContent and destroyed in onPreDestroy.
 */
package com.obtalin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.http.volley.DataFilter;
import com.obtalin.R;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.pulltorefresh.PullToRefreshRecyclerView;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.FriendSearchContact;
import com.obtalin.controller.LoginController;
import com.obtalin.family.activity.FamilySearchActivity;
import com.obtalin.family.views.TipContentView;
import com.obtalin.ktv.KtvRoomSearchActivity;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.AppUtils;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;
import com.utils.RecyclerViewHelper;

import de.greenrobot.event.EventBus;

public class SearchNewActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener,
        TextWatcher, FriendSearchContact.View, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    public RecyclerView recyclerView;
    public EditText searchEdit;
    public LinearLayout musicSearchLayout;
    public LinearLayout familySearchLayout;
    public LinearLayout kroomSearchLayout;
    public LinearLayout userSearchLayout;
    public LoadingLayout loadingLayout;
    public PullToRefreshRecyclerView refreshView;
    public View searchDelAll;
    public View searchGoBtn;
    /**
     * Null until onInitContent builds it and again after onPreDestroy; each method that uses it
     * checks for null first.
     */
    public FriendSearchContact.PresenterImpl presenter;

    /**
     * Left empty; all setup happens in onInitContent.
     */
    @Override
    public void initData() {

    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.act_search_new, null);
        setContentView(rootView);
        searchEdit = (EditText) rootView.findViewById(R.id.search_content_et);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        familySearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_family_search);
        familySearchLayout.setOnClickListener(this);
        kroomSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_kroom_search);
        kroomSearchLayout.setOnClickListener(this);
        musicSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_music_search);
        musicSearchLayout.setOnClickListener(this);
        userSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_search);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.mRefreshView);
        searchDelAll = rootView.findViewById(R.id.search_del_all);
        searchDelAll.setOnClickListener(this);
        searchGoBtn = rootView.findViewById(R.id.search_go_btn);
        searchGoBtn.setOnClickListener(this);
        if (AppUtils.hideMusicSearch) {
            musicSearchLayout.setVisibility(View.GONE);
        }
        // Replaces the list found by R.id.list with the pull-to-refresh view's inner list, so that
        // list is the one RecyclerViewHelper sets up.
        recyclerView = refreshView.getRefreshableView();
        // Only a pull from the end of the list triggers refresh, which onPullUpToRefresh turns
        // into the next page.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.setOnRefreshListener(this);
        // While one of the three other entries is pressed, the user search entry changes its look;
        // onTouch returns false, so their click listeners still fire.
        musicSearchLayout.setOnTouchListener(this);
        familySearchLayout.setOnTouchListener(this);
        kroomSearchLayout.setOnTouchListener(this);
        findViewById(R.id.actionbar_return).setOnClickListener(this);
        RecyclerViewHelper.setup(recyclerView);
        searchEdit.setHint(R.string.search_friends_info);
        searchEdit.addTextChangedListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.ico_search_new_user_gray);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        searchEdit.setCompoundDrawablePadding(Util.dp2px(this, 5));
        // The keyboard's search action runs the same search as the go button; other actions are
        // left to default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchDelAll.setVisibility(View.GONE);
        if (null == presenter) {
            // wire the presenter to this view and to the user search data source
            FriendSearchContact.PresenterImpl impl = new FriendSearchContact.PresenterImpl();
            impl.view = this;
            impl.activity = this;
            impl.dataMgr = SongDataMgr2.getInstance();
            // From here on, the presenter receives SongDataMgr2 responses whose filter is
            // "user.searchUser", as well as EventBus events.
            DataFilter filter = new DataFilter("user.searchUser");
            impl.dataMgr.addListener(impl.responseListener = new DataResponseListener(impl), filter);
            EventBus.getDefault().register(impl);
            presenter = impl;
        }
        // Hidden until a search starts; the empty view gets the no-result text and the failure
        // view gets a retry button.
        loadingLayout.setVisibility(View.GONE);
        ((TipContentView) loadingLayout.getEmptyView()).setTipText(getString(R.string.search_friend_no_result));
        TipContentView tipContentView = (TipContentView) loadingLayout.getFailureView();
        tipContentView.showButton();
        tipContentView.setOnTipViewHandler(new TipContentView.OnTipViewHandler() {
            @Override
            public void onTipButtonClick(View view) {
                // Retry checks the network first, then that the box is not empty. It reloads page
                // 0 only if the presenter already holds a keyword, so retrying before any search
                // stops after the checks.
                if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                    TipHelper.showTip(R.string.net_error, Toast.LENGTH_SHORT);
                } else {
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
                    } else {
                        if (presenter != null && !TextUtils.isEmpty(presenter.keyword)) {
                            presenter.page = 0;
                            presenter.loadData();
                        }
                    }

                }

            }
        });
    }

    @Override
    public final void onPreDestroy() {
        // Once the presenter is cleared, later taps, pulls and retries do nothing, because each
        // caller checks it for null.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the box hides both the result area and the clear button; any text shows the
        // clear button but does not start a search.
        if (s.length() <= 0) {
            loadingLayout.setVisibility(View.GONE);
            searchDelAll.setVisibility(View.GONE);
        } else {
            searchDelAll.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing another entry switches the user entry to its gray look; release or cancel
        // brings back the white look.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setUserSearchFocused(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setUserSearchFocused(false);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_music_search) {
            Context context = ActivityManager.getInstance().getTopActivity();
            // Music search is started from the top activity with key_from_type set to
            // DEFAULT_VALUE, which is 0.
            context.startActivity(new Intent(context, MelodySearch.class).putExtra("key_from_type", DEFAULT_VALUE));
        } else if (id == R.id.ll_family_search) {
            ActivityManager.startActivity(FamilySearchActivity.class);
        } else if (id == R.id.ll_kroom_search) {
            // When needLogin() returns true, the room search is not opened.
            if (LoginController.getInstance().needLogin()) {
                return;
            }
            ActivityManager.startActivity(KtvRoomSearchActivity.class);
        } else if (id == R.id.actionbar_return) {
            finish();
        } else if (id == R.id.search_del_all) {
            // Clearing the text passes through onTextChanged, which then hides the loading layout
            // and the clear button.
            searchEdit.getText().clear();
        } else if (id == R.id.search_go_btn) {
            search();
        }
    }


    /**
     * Shows the loading layout in its failure state, the one whose button retries page 0.
     */
    public final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showError();
    }

    /**
     * Overrides the PULL_FROM_END mode set in onInitContent.
     */
    public final void setRefreshMode(PullToRefreshBase.Mode mode) {
        refreshView.setMode(mode);
    }

    @Override
    public void onPullUpToRefresh() {
        // Each pull asks for the next page of the current keyword: after a search at page 0, two
        // pulls request pages 1 and 2. With no keyword yet, a pull does nothing.
        if (presenter != null && !TextUtils.isEmpty(presenter.keyword)) {
            presenter.page++;
            presenter.loadData();
        }
    }


    public final void search() {
        // The text is not trimmed, so "  " counts as a keyword and is sent.
        String key = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            if (presenter != null) {
                if (!TextUtils.isEmpty(key)) {
                    presenter.keyword = key;
                    presenter.page = 0;
                    presenter.loadData();
                    // presenter.activity was set to this activity when the presenter was built, so
                    // this shows this screen's loading layout in its loading state.
                    SearchNewActivity activity = presenter.activity;
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    activity.loadingLayout.showLoading();
                }
                // The keyboard is hidden only when a presenter exists; without one, a non-empty
                // search does nothing at all.
                hideKeyboard(searchEdit);
            }
        } else {
            TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Restyles the entry's first child, which must be a TextView, and the entry's background. true
     * gives gray text, the gray icon and the normal background; false gives white text, the white
     * icon and the pressed background.
     */
    public final void setUserSearchFocused(boolean focus) {
        TextView textView = (TextView) userSearchLayout.getChildAt(0);
        int drawableRes = -1;
        int backgroundRes = -1;
        if (focus) {
            textView.setTextColor(Color.parseColor("#848484"));
            drawableRes = R.drawable.ico_search_new_user_gray;
            backgroundRes = R.drawable.search_new_nor_bg;
        } else {
            textView.setTextColor(Color.WHITE);
            drawableRes = R.drawable.ico_search_new_user_white;
            backgroundRes = R.drawable.search_new_press_bg;
        }
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        userSearchLayout.setBackgroundResource(backgroundRes);
    }

    /**
     * Sent as key_from_type when the music search is opened.
     */
    public static final int DEFAULT_VALUE = 0;
}
