package com.obtalin.component.ultraptr.mvc;

import java.util.List;

/**
 * Pages of a list, loaded in the background.
 */
public interface IAsyncDataSource<T> {
    interface Callback<T> {
        void onResult(List<T> page, boolean hasMore);

        void onError(String message);
    }

    /** Page 1 is the first. */
    void load(int page, Callback<T> callback);
}
