package com.obtalin.component.pulltorefresh;

import android.view.View;

/**
 * A view that refreshes its content when it is pulled down at the top or up at the bottom.
 */
public interface IPullToRefresh {
    void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 listener);

    void onRefreshComplete();

    void setMode(PullToRefreshBase.Mode mode);

    PullToRefreshBase.Mode getMode();

    View getRefreshableView();

    boolean isRefreshing();
}
