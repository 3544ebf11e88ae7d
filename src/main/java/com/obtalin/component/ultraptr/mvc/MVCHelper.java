/*
 * Loads a paged list into a RefreshView. A pull-down calls refresh, and a downward scroll to the
 * end calls loadMore while dataSource.hasMore() is true. Both go through load, which fetches on
 * TaskManager's executor and posts the outcome to onLoaded on the main thread. onLoaded feeds the
 * adapter, switches the optional load views and tells the stateHandler's listener. The loading
 * flag lets only one load run at a time, and destroyed blocks new loads and drops late results.
 * dataSource and adapter must be assigned before the first load.
 */
package com.obtalin.component.ultraptr.mvc;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.AppApplication;
import com.task.TaskManager;

/**
 * Loads a paged list into its adapter: pulling the list down refreshes it, scrolling to its end
 * loads the next page while the data source has more. The optional load views show the state.
 */
public class MVCHelper<DATA> {
    public final RefreshView refreshView;
    public final LoadView loadView;
    public final LoadMoreView loadMoreView;
    public final StateHandler stateHandler = new StateHandler();
    public IDataSource<DATA> dataSource;
    public IDataAdapter<DATA> adapter;
    public boolean loading;
    public boolean destroyed;

    /** How the whole list looks while its first page loads, when it is empty or failed. */
    public interface LoadView {
        void showLoading();

        void showEmpty();

        void showFail(Exception e);

        void restore();
    }

    /** Told when a further page could not be loaded. */
    public interface LoadMoreView {
        void showFail(Exception e);
    }

    public static class StateHandler {
        public OnRefreshStateChangeListener stateChangeListener;
    }

    public MVCHelper(RefreshView refreshView, LoadView loadView, LoadMoreView loadMoreView) {
        this.refreshView = refreshView;
        this.loadView = loadView;
        this.loadMoreView = loadMoreView;
        // A pull that arrives while another load runs is dropped by load's guard; the spinner it
        // starts is stopped when the running load reaches onLoaded.
        refreshView.setOnRefreshListener(this::refresh);
        refreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The dataSource null check covers scrolls that happen before a source is
                // assigned.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && dataSource != null && dataSource.hasMore()) {
                    loadMore();
                }
            }
        });
    }

    public final void setAdapter(IDataAdapter<DATA> adapter) {
        this.adapter = adapter;
        // The adapter must also be a RecyclerView.Adapter, or this cast throws ClassCastException.
        refreshView.getRecyclerView().setAdapter((RecyclerView.Adapter) adapter);
    }

    public final void refresh() {
        load(true);
    }

    public final void loadMore() {
        load(false);
    }

    public final void destroy() {
        destroyed = true;
    }

    public final void load(final boolean isRefresh) {
        // A request made while another is in flight is dropped rather than queued, for example a
        // pull-down during a page load.
        if (loading || destroyed) {
            return;
        }
        loading = true;
        if (isRefresh) {
            if (stateHandler.stateChangeListener != null) {
                stateHandler.stateChangeListener.onStartRefresh(adapter);
            }
            // The loading view only covers an empty list, so a refresh over rows already shown
            // shows just the spinner. adapter must be non-null here.
            if (loadView != null && adapter.isEmpty()) {
                loadView.showLoading();
            }
        }
        // Exceptions from the source are caught and passed on as error, so onLoaded always runs
        // and loading is always cleared.
        TaskManager.getInstance().executor.execute(() -> {
            DATA data = null;
            Exception error = null;
            try {
                data = isRefresh ? dataSource.refresh() : dataSource.loadMore();
            } catch (Exception e) {
                error = e;
            }
            final DATA result = data;
            final Exception failure = error;
            AppApplication.runOnMainThread(() -> onLoaded(isRefresh, result, failure));
        });
    }

    public final void onLoaded(boolean isRefresh, DATA data, Exception error) {
        // loading is cleared even for a destroyed helper, before the early return.
        loading = false;
        if (destroyed) {
            return;
        }
        // The spinner stops on every outcome, page loads included.
        refreshView.setRefreshing(false);
        // On failure data stays null and the adapter is not called, so the rows already shown
        // remain.
        if (error == null) {
            adapter.notifyDataChanged(data, isRefresh);
            if (loadView != null) {
                if (adapter.isEmpty()) {
                    loadView.showEmpty();
                } else {
                    loadView.restore();
                }
            }
        } else if (isRefresh && loadView != null) {
            loadView.showFail(error);
        } else if (!isRefresh && loadMoreView != null) {
            loadMoreView.showFail(error);
        }
        // On a failed refresh the listener gets a null result.
        if (isRefresh && stateHandler.stateChangeListener != null) {
            stateHandler.stateChangeListener.onEndRefresh(adapter, data);
        }
    }
}
