package com.obtalin.util;

/**
 * A screen that filters its list by the text typed in its search box.
 */
public interface ISearchable {
    void onSearch(int searchType, String keyword);
}
