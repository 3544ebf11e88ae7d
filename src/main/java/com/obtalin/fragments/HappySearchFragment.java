/*
 * Searches the market's singers by the text typed in the search field. The button passes the
 * trimmed text to search, which rejects an empty keyword with a short tip. Otherwise search stores
 * the text in the inherited keyword and calls refresh. Tapping a row opens that singer's agent
 * page by the row's uid.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtalin.R;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.TipHelper;

import org.json.JSONObject;

/**
 * Finds singers of the market by nick; an empty keyword is not sent.
 */
public class HappySearchFragment extends SimpleCmdListFragment {
    public EditText searchInput;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_happy_search;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        searchInput = view.findViewById(R.id.search_content_et);
        // The text is trimmed first, so a field holding only spaces counts as empty and shows the
        // tip instead of searching.
        view.findViewById(R.id.search_go_btn).setOnClickListener(v -> search(searchInput.getText().toString().trim()));
        return view;
    }

    public final void search(String text) {
        if (TextUtils.isEmpty(text)) {
            TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
            return;
        }
        // The keyword is stored before refresh, so the reload runs with the new text rather than
        // the previous one.
        keyword = text;
        refresh();
    }

    /** A row opens that singer's agent page. */
    @Override
    public void onItemClick(Object data, int position) {
        IntentHelper.openHappyAgent(((JSONObject) data).optInt("uid"));
    }
}
