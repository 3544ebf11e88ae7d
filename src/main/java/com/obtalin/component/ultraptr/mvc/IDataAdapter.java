package com.obtalin.component.ultraptr.mvc;

/**
 * The rows of a list the helper fills: a refresh replaces them, a further page adds to them.
 */
public interface IDataAdapter<DATA> {
    void notifyDataChanged(DATA data, boolean refresh);

    boolean isEmpty();
}
