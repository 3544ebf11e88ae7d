/*
 * Lists a user's short audio works as a grid, loaded in pages of pageSize through
 * song._userShortAudio. Each request sends its page number, which onSuccess and onFailure read
 * back from the reply's params and pass to handleResponse. handleResponse parses the list found
 * under getListKey into WorkInfo items, creates the adapter on first use, replaces or appends
 * items, and sets the pull mode. Pull down reloads page 0, pull up asks for page + 1, and reload
 * repeats the current page.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.ProductionAdapter;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshAlphaScrollView;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.RcParamParser;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.model.WorkInfo;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.videoclips.dao.ShortMediaDao;
import com.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortAudioActivity extends BaseActivity implements View.OnClickListener, OnResponseListener,
        PullToRefreshBase.OnRefreshListener2, LoadingLayout.OnReLoadCallBack {

    public static final int SHORT_AUDIO_FLAG = 0;
    /**
     * Last page shown; pull-up requests page + 1 without changing it, so a failed pull-up retries
     * the same next page.
     */
    public int page = 0;// 页数
    public final int pageSize = 20;// 每次加载最多20个;

    public LifeCycleResponseListener responseListener;

    public RecyclerView list;
    public PullToRefreshAlphaScrollView refreshView;

    public TextView titleView;

    /**
     * Read from the uid extra, 0 when missing, and sent as uid in every request.
     */
    public int userId;// 作品所属用户
    public LoadingLayout loadingLayout;

    public ProductionAdapter adapter;

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(R.layout.act_short_audio, null));

        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getIntExtra("uid", 0);
        }
        initViews();
        page = 0;
        requestList(page, pageSize);
    }

    /**
     * Non-final hook: the title that initViews shows.
     */
    public String getTitleText() {
        return "音樂片段";
    }

    /**
     * Non-final hook: the JSON key under which handleResponse looks for the list.
     */
    public String getListKey() {
        return "shortAudioList";
    }

    public void initViews() {
        refreshView = (PullToRefreshAlphaScrollView) findViewById(R.id.refresh_view);
        list = (RecyclerView) findViewById(R.id.list);
        titleView = (TextView) findViewById(R.id.action_title);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);

        // BOTH allows pulling down and up; handleResponse narrows it to PULL_FROM_START once a
        // short or empty page shows there is nothing more.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(this);
        setupRecyclerView(list);

        // Built with this activity as both arguments; requestList passes it to every send, so
        // replies come back to onSuccess or onFailure.
        responseListener = new LifeCycleResponseListener(this, this);

        String title = getTitleText();
        titleView.setText(title);

        loadingLayout.showLoading();
    }

    public void requestList(int page, int pageSize) {
        // the dao instance is obtained before the request is sent
        ShortMediaDao.getInstance();
        // qty carries pageSize; the page sent here is read back from the reply's params to tell
        // which page arrived.
        BaseDao.send(responseListener, new String[]{"cmd", "song._userShortAudio", "uid", String.valueOf(userId),
                "page", String.valueOf(page), "qty", String.valueOf(pageSize)});
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
		RecyclerViewHelper.setupGrid(recyclerView, 3, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(ResponseInfo response) {
        RcParamParser parser = new RcParamParser(response.params);
        String cmd = parser.getCmd();
        // Replies for both the audio and the video command are accepted; any other command is
        // ignored.
        if (!cmd.equals("song._userShortAudio") && !cmd.equals("song._userShortVideo"))
            return;
        int page = parser.getInt("page");
        handleResponse(page, response.data, true);
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        RcParamParser parser = new RcParamParser(errorInfo.params);
        String cmd = parser.getCmd();
        if (!cmd.equals("song._userShortAudio") && !cmd.equals("song._userShortVideo"))
            return;
        handleResponse(parser.getInt("page"), errorInfo, false);
    }

    /**
     * Creates the adapter on the first non-empty page, and an empty page 0 shows the empty state.
     * onRefreshComplete always runs at the end to stop the refresh indicator.
     */
    public final void handleResponse(int page, Object result, boolean success) {
        if (success) {
            Response response = Response.parse(result);
            if (response.isSuccess()) {
                JSONArray jsArray = response.data.optJSONArray(getListKey());
                if (jsArray != null && jsArray.length() > 0) {
                    ArrayList<WorkInfo> newList = new ArrayList<>();
                    for (int i = 0; i < jsArray.length(); ++i) {
                        JSONObject jsItem = jsArray.optJSONObject(i);
                        WorkInfo item = new WorkInfo();
                        item.toObject(jsItem);
                        newList.add(item);
                    }

                    if (adapter == null) {
                        adapter = new ProductionAdapter(this, list, 2, userId, false, "ShortAudioActivity");
                        list.setAdapter(adapter);
                    }

                    // A page 0 reply replaces the list, so a pull-down refresh does not duplicate
                    // items.
                    if (page == 0) {
                        List<WorkInfo> list = adapter.dataList;
                        if (list != null) {
                            list.clear();
                        }
                    }
                    adapter.appendItems(newList);
                    // page advances only here, after a non-empty page has been appended.
                    this.page = page;
                    if (adapter.getItemCount() <= 0) {
                        loadingLayout.showEmpty();
                    } else {
                        loadingLayout.showContent();
                        // A short page means there is no more to load: 7 items with pageSize 20
                        // switch pull-up off, while exactly 20 keep BOTH.
                        if (newList.size() < pageSize) {
                            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                } else {
                    // An empty or missing array also switches pull-up off; for page 0 the old
                    // items are cleared and the empty state is shown.
                    if (page == 0) {
                        if (adapter != null && adapter.dataList != null) {
                            adapter.dataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadingLayout.showEmpty();
                    }
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // A server error code and a network failure both show a tip, then
                // showErrorUnlessListed decides whether the error state replaces the list.
                StatusCodeUtils.showResponseError(response);
                showErrorUnlessListed(page);
            }
        } else {
            StatusCodeUtils.showNetError((ErrorInfo) result);
            showErrorUnlessListed(page);
        }
        refreshView.onRefreshComplete();
    }

    /** A failed first page, or a failure with nothing listed, shows the error state; a later page keeps the list. */
    void showErrorUnlessListed(int page) {
        if (page == 0 || adapter == null || adapter.getItemCount() <= 0) {
            loadingLayout.showError();
        }
    }

    @Override
    public final void onPullDownToRefresh() {
        // page is reset before any reply arrives, so after a failed refresh it stays 0 and the
        // next pull-up asks for page 1.
        page = 0;
        requestList(page, pageSize);
    }

    @Override
    public final void onPullUpToRefresh() {
        requestList(page + 1, pageSize);
    }

    @Override
    public final void onReload() {
        // Repeats the current page, which is 0 after a failed first load.
        requestList(page, pageSize);
    }
}
