package com.obtalin.component.ultraptr.mvc;

import java.util.List;

public interface IDataAdapter<T> {
    void notifyDataChanged(List<T> page, boolean refresh);

    int getDataCount();
}
