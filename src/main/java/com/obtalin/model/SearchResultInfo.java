package com.obtalin.model;

import java.util.List;

/**
 * A song search: the keyword sent and the rows of the latest page received.
 */
public class SearchResultInfo {
    public String keyword = "";
    public List results;
}
