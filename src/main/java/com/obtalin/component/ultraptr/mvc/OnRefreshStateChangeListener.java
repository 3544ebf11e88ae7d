package com.obtalin.component.ultraptr.mvc;

/**
 * Told when a refresh starts and when it ends; the result is null when the refresh failed.
 */
public interface OnRefreshStateChangeListener<DATA> {
    void onStartRefresh(IDataAdapter<DATA> adapter);

    void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);
}
