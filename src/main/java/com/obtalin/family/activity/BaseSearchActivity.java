package com.obtalin.family.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.pulltorefresh.PullToRefreshRecyclerView;
import com.obtalin.family.views.TipContentView;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;
import com.utils.RecyclerViewHelper;

/**
 * Base search screen with a search box, a clear button, a pull-up list and a loading layout.
 * Subclasses supply doSearch and may override the hint, the icon, loadMore and retryLoad.
 */
public abstract class BaseSearchActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher, TipContentView.OnTipViewHandler,
        PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    public static final int REQUEST_NONE = 0;

    public PullToRefreshRecyclerView refreshView;
    public View clearButton;
    public LoadingLayout loadingLayout;
    public EditText searchInput;
    public RecyclerView recyclerView;

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.act_base_search);

        refreshView = findViewById(R.id.mRefreshView);
        // Only pulling from the end is enabled, so the list can load more but has no pull-down
        // refresh.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();

        clearButton = findViewById(R.id.search_del_all);
        clearButton.setOnClickListener(this);
        // Hidden until the input holds text. onTextChanged keeps it in step after that.
        clearButton.setVisibility(View.GONE);
        searchInput = findViewById(R.id.search_content_et);
        searchInput.addTextChangedListener(this);
        searchInput.setHint(getSearchHint());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action follows the same rule as the search button: empty
                // input shows a tip and starts no search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
                    } else {
                        hideKeyboard(searchInput);
                        doSearch(keyword);
                    }
                    // Consumes the search action even for empty input, so the keyboard's default
                    // handling does not run.
                    return true;
                }
                return false;
            }
        });
        int resId = getSearchIconRes();
        // 0, the default, means no icon. A positive id is drawn at its intrinsic size with 5dp
        // padding.
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            // setCompoundDrawables needs bounds set on the drawable, or it draws with zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            searchInput.setCompoundDrawables(drawable, null, null, null);
            searchInput.setCompoundDrawablePadding(Util.dp2px(this, 5.0f));
        }
        findViewById(R.id.search_go_btn).setOnClickListener(this);

        // 初始化loadingLayout
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.showContent();
        // The layout's empty and failure views must be TipContentView, or these casts throw.
        TipContentView emptyView = (TipContentView) loadingLayout.getEmptyView();
        emptyView.setTipText(getString(R.string.search_no_result));
        TipContentView failureView = (TipContentView) loadingLayout.getFailureView();
        failureView.setButtonText(getString(R.string.net_error_to_retry));
        // The failure view's retry button calls onTipButtonClick, which goes to retryLoad.
        failureView.setOnTipViewHandler(this);

        findViewById(R.id.actionbar_return).setOnClickListener(this);

        RecyclerViewHelper.initList(recyclerView);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_del_all) {
            clearSearchText();
        } else if (i == R.id.search_go_btn) {
            String keyword = searchInput.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
            } else {
                hideKeyboard(searchInput);
                doSearch(keyword);
            }
        } else if (i == R.id.actionbar_return) {
            finish();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including clearSearchText. Emptying the text therefore also hides
        // the clear button.
        if (s.length() <= 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public void onTipButtonClick(View view) {
        retryLoad();
    }

    public abstract void doSearch(String keyword);

    public String getSearchHint() {
        return getString(R.string.search);
    }

    public int getSearchIconRes() {
        return 0;
    }

    public void clearSearchText() {
        searchInput.getText().clear();
    }

    @Override
    public final void U() {
        retryLoad();
    }

    @Override
    public final void n() {
        loadMore();
    }

    /**
     * Empty by default, so pulling from the end does nothing unless a subclass overrides this.
     */
    public void loadMore() {
    }

    /**
     * The base version only shows the loading state. Subclasses override it to fetch the data
     * again.
     */
    public void retryLoad() {
        loadingLayout.showLoading();
    }

}
