package com.obtalin.component.ultraptr.mvc;

/**
 * Where MVCHelper gets a list's pages; both calls run on a background thread.
 */
public interface IDataSource<DATA> {
    DATA refresh() throws Exception;

    DATA loadMore() throws Exception;

    boolean hasMore();

    /** Whether the first page loads as soon as a helper has its adapter. */
    default boolean loadOnStart() {
        return true;
    }
}
