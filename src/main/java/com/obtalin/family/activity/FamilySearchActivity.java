/*
 * Searches families by name, 20 results per page. doSearch stores the keyword and, through
 * retryLoad, requests page 0; loadMore moves the page counter forward and requests the next page.
 * Replies come back through the lifecycle listener to onSuccess or onFailure. These recover the
 * requested page from the echoed parameters and call handleSearchResult, which replaces or extends
 * the adapter list, sets the pull-to-refresh mode and shows content, empty or error. Tapping a
 * result opens that family's screen by its id.
 */
package com.obtalin.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.EasyBothAdapter;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.family.adapter.FamilyAdapter;
import com.obtalin.family.dao.FamilyDao;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.RcParamParser;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.StatusCodeUtils;
import com.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilySearchActivity extends BaseSearchActivity implements OnResponseListener, EasyBothAdapter.OnItemClickListener {


    public FamilyAdapter adapter;
    /**
     * Stays null until the first doSearch, so loadMore and retryLoad do nothing before a search.
     */
    public String keyword;
    /**
     * Zero-based page counter: loadMore raises it before sending, retryLoad resets it, and a
     * failed later page moves it back.
     */
    public int page = 0;
    public LifeCycleResponseListener listener;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        // This activity is passed as both arguments, so search replies arrive at onSuccess and
        // onFailure here.
        listener = new LifeCycleResponseListener(this, this);
        // Starts on the content view so the empty search screen shows no loading or error state.
        loadingLayout.showContent();
    }

    @Override
    public final int getSearchIconRes() {
        return R.drawable.ico_search_new_family_gray;
    }

    @Override
    public final String getSearchHint() {
        return getString(R.string.search_family_input_hint);
    }

    @Override
    public final void loadMore() {
        if (!TextUtils.isEmpty(keyword)) {
            page++;
            doSearch2(keyword);
        }
    }

    @Override
    public final void clearSearchText() {
        super.clearSearchText();
        if (adapter != null) {
            // Clearing the text also empties the result list, without touching keyword or page.
            adapter.items = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void retryLoad() {
        super.retryLoad();
        // A retry always restarts at page 0, so the next reply replaces the list instead of
        // appending to it.
        if (!TextUtils.isEmpty(keyword)) {
            page = 0;
            doSearch2(keyword);
        }
    }

    @Override
    public final void doSearch(String s) {
        keyword = s;
        retryLoad();
    }

    public final void doSearch2(String keyword) {
        FamilyDao.getInstance();
        // The keyword is encoded by BaseDao.encode before sending; qty 20 must match the size
        // check in handleSearchResult.
        String[] params = new String[]{
                "cmd", "family._searchByName",
                "string", BaseDao.encode(keyword),
                "qty", String.valueOf(20),
                "page", String.valueOf(page)
        };
        BaseDao.send(listener, params);
        LogUtils.debug("FamilyDao", "S-------> " + keyword + "  " + page + "  " + 20);
    }

    /**
     * page is the page this reply answers, taken from the request; it can differ from this.page if
     * several requests overlap.
     */
    public final void handleSearchResult(int page, Object data, boolean success) {
        // Ends any pull-to-refresh animation whatever the outcome.
        refreshView.onRefreshComplete();
        if (success) {
            Response response = new Response((JSONObject) data);
            if (response.isSuccess()) {
                JSONArray jsonArray = response.data.optJSONArray("familyList");
                int length = jsonArray == null ? 0 : jsonArray.length();
                List<FamilyInfo> items = new ArrayList<>();
                for (int k = 0; k < length; k++) {
                    JSONObject json = jsonArray.optJSONObject(k);
                    FamilyInfo item = new FamilyInfo();
                    item.parse(json);
                    items.add(item);
                }
                int size = items.size();
                if (adapter == null) {
                    adapter = new FamilyAdapter(this);
                    adapter.onItemClickListener = this;
                    recyclerView.setAdapter(adapter);
                }
                adapter.keyword = keyword;
                // Page 0 replaces the list and later pages append to it; a null list is created
                // first so appending always works.
                if (page == 0) {
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                } else {
                    if (adapter.items == null) {
                        adapter.items = new ArrayList<>();
                    }
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                }
                // The empty view appears only when the first page is empty; an empty later page
                // keeps the existing rows and falls through to disable paging.
                if (size == 0 && page == 0) {
                    loadingLayout.showEmpty();
                } else {
                    // A short page means there are no more results. For example, 7 results turn
                    // pull-up off, while exactly 20 keep PULL_FROM_END on so loadMore can fetch
                    // the next page.
                    if (size < 20) {
                        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    loadingLayout.showContent();
                    LogUtils.debug("FamilySearchActivity", "d-------->" + size + "  " + page);
                }
            } else {
                // 失败
                StatusCodeUtils.showResponseError(response);
                // A failed first page shows the error view. A failed later page that is still the
                // current one moves the counter back, so after page 3 fails this.page becomes 2
                // and the next loadMore asks for page 3 again; replies for older pages leave the
                // counter alone.
                if (page == 0) {
                    loadingLayout.showError();
                } else if (page == this.page) {
                    this.page = Math.max(0, this.page - 1);
                    loadingLayout.showContent();
                }
            }
        } else {
            // 失败
            StatusCodeUtils.showNetError((ErrorInfo) data);
            // Network failures follow the same page rules as server-side failures.
            if (page == 0) {
                loadingLayout.showError();
            } else if (page == this.page) {
                this.page = Math.max(0, this.page - 1);
                loadingLayout.showContent();
            }
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        RcParamParser parser = new RcParamParser(errorInfo.params);
        String cmd = parser.getCmd();
        // Only search replies are handled; the page number is read back from the echoed request
        // parameters.
        if ("family._searchByName".equals(cmd)) {
            handleSearchResult(parser.getInt("page"), errorInfo, false);
        }
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        RcParamParser parser = new RcParamParser(responseInfo.params);
        String cmd = parser.getCmd();
        if ("family._searchByName".equals(cmd)) {
            handleSearchResult(parser.getInt("page"), responseInfo.data, true);
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (adapter != null) {
            // getItem can return null, and no screen is opened in that case.
            FamilyInfo info = adapter.getItem(position);
            if (info != null) {
                Context context = view.getContext();
                Intent intent = FamilyActivity.getStartIntent(info.id, context);
                ActivityManager.startActivity(intent);
            }
        }
    }
}
