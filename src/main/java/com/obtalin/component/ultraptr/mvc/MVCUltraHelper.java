/*
 * Connects a PtrClassicFrameLayout holding a RecyclerView, a LoadingViewWrapper and a
 * LoadMoreViewWrapper to a data source. The constructor finds the list, hands this helper to both
 * wrappers' init, and maps pull-down to refresh and pull-up to loadMore. setAdapter attaches the
 * adapter and starts the first refresh when the source asks for it. Loads run as TaskManager tasks
 * and return on the main thread to onLoaded or onFailed. Both clear loading, stop the header and
 * choose the loading view's state. dataSource must be set before setAdapter.
 */
package com.obtalin.component.ultraptr.mvc;

import com.obtalin.AppApplication;
import com.task.Task;
import com.task.TaskManager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.template.LoadingViewWrapper;
import com.obtalin.util.TipHelper;

/**
 * Fills the list inside refreshLayout from its data source: the first page, then further pages
 * as the list is scrolled to its end. While the list is empty the loading view shows the loading,
 * empty and failed states; a refresh over rows shows the layout's header. Pulling the layout down
 * refreshes.
 */
public class MVCUltraHelper<DATA> {
    public final PtrClassicFrameLayout refreshLayout;
    public final LoadingViewWrapper loadingView;
    public final RecyclerView listView;
    public IDataSource<DATA> dataSource;
    public IDataAdapter<DATA> adapter;
    public boolean loading;
    public boolean destroyed;

    public MVCUltraHelper(PtrClassicFrameLayout refreshLayout, LoadingViewWrapper loadingView, LoadMoreViewWrapper loadMoreView) {
        this.refreshLayout = refreshLayout;
        this.loadingView = loadingView;
        RecyclerView list = null;
        // The loop keeps the last RecyclerView among the direct children; with none, listView
        // stays null.
        for (int i = 0; i < refreshLayout.getChildCount(); i++) {
            View child = refreshLayout.getChildAt(i);
            if (child instanceof RecyclerView) {
                list = (RecyclerView) child;
            }
        }
        listView = list;
        loadingView.init(refreshLayout, this);
        loadMoreView.init(listView, this);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                refresh(false);
            }

            @Override
            public void onPullUpToRefresh() {
                loadMore();
            }
        });
    }

    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.adapter = adapter;
        listView.setAdapter((RecyclerView.Adapter) adapter);
        // dataSource is read here, so it must already be assigned, otherwise this throws
        // NullPointerException.
        if (dataSource.loadOnStart()) {
            refresh(false);
        }
    }

    /** Loads the first page again; showLoading puts the loading view over rows already shown. */
    public void refresh(boolean showLoading) {
        // refresh sets loading without checking it, so a refresh starts even while a page loads;
        // only loadMore is held back by the flag.
        loading = true;
        // For example, refresh(false) with 10 rows shows the layout's header line, while with 0
        // rows the loading view shows instead.
        if (showLoading || adapter.isEmpty()) {
            loadingView.showLoading();
        } else {
            refreshLayout.setRefreshing(true);
        }
        load(true);
    }

    public void loadMore() {
        // hasMore is asked on the calling thread before the task is queued.
        if (!loading && dataSource.hasMore()) {
            loading = true;
            load(false);
        }
    }

    public void load(final boolean refresh) {
        TaskManager.getInstance().addTask(new Task() {
            @Override
            public void execute() {
                try {
                    // Any exception from either call goes to onFailed, which receives no detail
                    // about it.
                    final DATA data = refresh ? dataSource.refresh() : dataSource.loadMore();
                    AppApplication.runOnMainThread(() -> onLoaded(data, refresh));
                } catch (Exception e) {
                    AppApplication.runOnMainThread(() -> onFailed());
                }
            }
        });
    }

    public void onLoaded(DATA data, boolean refresh) {
        // Returning before loading is cleared leaves a destroyed helper with loading true, so its
        // loadMore does nothing.
        if (destroyed) {
            return;
        }
        loading = false;
        refreshLayout.setRefreshing(false);
        adapter.notifyDataChanged(data, refresh);
        if (adapter.isEmpty()) {
            loadingView.showEmpty();
        } else {
            loadingView.restore();
        }
    }

    public void onFailed() {
        if (destroyed) {
            return;
        }
        loading = false;
        refreshLayout.setRefreshing(false);
        // Only an empty list switches to the failed state; with rows shown they stay and a short
        // tip is shown.
        if (adapter.isEmpty()) {
            loadingView.showFail();
        } else {
            TipHelper.showTip(R.string.load_failed, 0);
        }
    }

    /** Results that come later are dropped. */
    public void destroy() {
        destroyed = true;
    }
}
