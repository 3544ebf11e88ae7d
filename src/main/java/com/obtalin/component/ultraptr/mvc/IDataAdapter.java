package com.obtalin.component.ultraptr.mvc;

/**
 * A list adapter that MVCHelper fills: a refresh replaces its data, a further page adds to it.
 */
public interface IDataAdapter<DATA> {
    void notifyDataChanged(DATA data, boolean isRefresh);

    boolean isEmpty();
}
