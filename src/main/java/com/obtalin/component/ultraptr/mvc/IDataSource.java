package com.obtalin.component.ultraptr.mvc;

/**
 * Where a list's pages come from: load hands each page, or its failure, to the helper.
 */
public interface IDataSource<DATA> {
    void load(MVCUltraHelper<DATA> helper, boolean refresh);

    boolean hasMore();

    /** Whether the first page loads as soon as the helper has its adapter. */
    boolean loadOnStart();
}
