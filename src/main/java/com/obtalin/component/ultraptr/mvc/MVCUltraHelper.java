package com.obtalin.component.ultraptr.mvc;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.model.datasource.BaseVolleySource;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.template.LoadingViewWrapper;

import java.util.List;

/**
 * Joins a pull-to-refresh list to its data source: the first page on refresh, the next pages
 * when scrolled to the end, and the loading, empty and error states.
 */
public class MVCUltraHelper<T> implements BaseVolleySource.Callback {
    public interface IDataAdapter {
        void notifyDataChanged(List data, boolean isRefresh);
    }

    public final PtrClassicFrameLayout refreshLayout;
    public final LoadingViewWrapper loadingWrapper;
    public final LoadMoreViewWrapper loadMoreWrapper;
    public BaseVolleySource dataSource;
    public IDataAdapter adapter;
    /** The last page loaded, and the one asked for. */
    public int page;
    public int requestedPage;
    public boolean loading;
    public boolean hasMore;
    public boolean destroyed;

    public MVCUltraHelper(PtrClassicFrameLayout refreshLayout, LoadingViewWrapper loadingWrapper,
            LoadMoreViewWrapper loadMoreWrapper) {
        this.refreshLayout = refreshLayout;
        this.loadingWrapper = loadingWrapper;
        this.loadMoreWrapper = loadMoreWrapper;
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
        loadingWrapper.attach(refreshLayout, new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        });
    }

    /** The adapter must be an IDataAdapter; the first page loads at once if the source is enabled. */
    public final void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = (IDataAdapter) adapter;
        RecyclerView list = (RecyclerView) refreshLayout.getRefreshableView();
        list.setAdapter(adapter);
        loadMoreWrapper.attach(list, new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        });
        if (dataSource != null && dataSource.enabled) {
            refresh(true);
        }
    }

    public final void refresh(boolean showLoading) {
        if (showLoading) {
            loadingWrapper.showLoading();
        }
        requestedPage = 0;
        loading = true;
        dataSource.load(0, this);
    }

    public final void loadMore() {
        if (hasMore && !loading) {
            loading = true;
            requestedPage = page + 1;
            dataSource.load(requestedPage, this);
        }
    }

    @Override
    public final void onLoaded(List items, boolean more) {
        if (destroyed) {
            return;
        }
        boolean isRefresh = requestedPage == 0;
        page = requestedPage;
        loading = false;
        hasMore = more;
        refreshLayout.onRefreshComplete();
        adapter.notifyDataChanged(items, isRefresh);
        if (isRefresh && items.isEmpty()) {
            loadingWrapper.showEmpty();
        } else {
            loadingWrapper.hide();
        }
    }

    @Override
    public final void onFailed() {
        if (destroyed) {
            return;
        }
        loading = false;
        refreshLayout.onRefreshComplete();
        loadingWrapper.showError();
    }

    public final void destroy() {
        destroyed = true;
    }
}
