package com.obtalin.component.ultraptr.mvc;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.template.LoadingViewWrapper;

import java.util.List;

/**
 * Drives a paged list: loads page 1 when the adapter is set or the list is pulled, the next page
 * when it is scrolled to its end, and shows loading, empty and error states.
 */
public class MVCUltraHelper<T> implements PtrClassicFrameLayout.OnRefreshListener, IAsyncDataSource.Callback<T> {
    public final PtrClassicFrameLayout refreshLayout;
    public final LoadingViewWrapper loadingWrapper;
    public final LoadMoreViewWrapper loadMoreWrapper;
    public IAsyncDataSource<T> dataSource;
    public IDataAdapter<T> adapter;
    public RecyclerView recyclerView;
    public int page;
    public boolean hasMore;
    public boolean loading;
    public boolean destroyed;

    public MVCUltraHelper(PtrClassicFrameLayout refreshLayout, LoadingViewWrapper loadingWrapper, LoadMoreViewWrapper loadMoreWrapper) {
        this.refreshLayout = refreshLayout;
        this.loadingWrapper = loadingWrapper;
        this.loadMoreWrapper = loadMoreWrapper;
        refreshLayout.setOnRefreshListener(this);
        ViewGroup parent = (ViewGroup) refreshLayout.getParent();
        loadingWrapper.attach(parent);
        loadMoreWrapper.attach(parent);
        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.list);
    }

    public void setAdapter(IDataAdapter<T> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (hasMore && !loading && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    load(page + 1);
                }
            }
        });
        refresh(true);
    }

    /** showLoading: the loading state shows while the list has no rows. */
    public void refresh(boolean showLoading) {
        if (showLoading && adapter.getDataCount() == 0) {
            loadingWrapper.show(refreshLayout.getContext().getString(R.string.loading));
        }
        load(1);
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    void load(int page) {
        if (dataSource == null || destroyed) {
            return;
        }
        loading = true;
        this.page = page;
        loadMoreWrapper.show(page > 1);
        dataSource.load(page, this);
    }

    @Override
    public void onResult(List<T> data, boolean hasMore) {
        if (destroyed) {
            return;
        }
        loading = false;
        this.hasMore = hasMore;
        refreshLayout.setRefreshing(false);
        loadMoreWrapper.show(false);
        adapter.notifyDataChanged(data, page == 1);
        if (adapter.getDataCount() == 0) {
            loadingWrapper.show(refreshLayout.getContext().getString(R.string.empty_list));
        } else {
            loadingWrapper.hide();
        }
    }

    @Override
    public void onError(String message) {
        if (destroyed) {
            return;
        }
        loading = false;
        refreshLayout.setRefreshing(false);
        loadMoreWrapper.show(false);
        if (adapter.getDataCount() == 0) {
            loadingWrapper.show(message);
        }
    }

    public void destroy() {
        destroyed = true;
        dataSource = null;
    }
}
