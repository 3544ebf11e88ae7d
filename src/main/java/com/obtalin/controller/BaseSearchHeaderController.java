/*
 * Watches the search field inside a search box. After every edit it passes the trimmed text and
 * the fixed searchType to the ISearchable.
 */
package com.obtalin.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obtalin.R;
import com.obtalin.util.ISearchable;

/**
 * The search box above a list: each change of its text asks the screen to search again.
 */
public class BaseSearchHeaderController implements TextWatcher {
    public final EditText searchEdit;
    public final int searchType;
    public final ISearchable searchable;

    public BaseSearchHeaderController(View searchBox, int searchType, ISearchable searchable) {
        // The box must contain a field with this id; otherwise searchEdit is null and the next
        // line throws.
        this.searchEdit = searchBox.findViewById(R.id.im_contact_search_et);
        this.searchType = searchType;
        this.searchable = searchable;
        searchEdit.addTextChangedListener(this);
    }

    public final String getKeyword() {
        // For example, "  ab " searches "ab", and text that is only spaces searches "".
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every single change, programmatic ones included, with no delay or grouping.
        searchable.onSearch(searchType, getKeyword());
    }
}
