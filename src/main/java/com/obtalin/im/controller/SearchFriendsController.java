/*
 * Wires the search button to search, which stores the keyword, shows the result list and requests
 * the whole friend list through SongDataMgr under REQUEST_FRIENDS. dataListener then filters that
 * list by nickname and fills the adapter. exitSearch clears the box and the results and hides the
 * list.
 */
package com.obtalin.im.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.SearchUserAdapter;
import com.obtalin.ktv.SimpleUserManager;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.RecyclerViewHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's friends (friend.getFriendList) by name from the screen's search box and
 * lists the matches over the screen (searchState 1) until exitSearch.
 */
public class SearchFriendsController {
    /**
     * The same id is given both to the task and to the listener registration.
     */
    public static final int REQUEST_FRIENDS = 4133;

    public final EditText searchInput;
    public final RecyclerView resultList;
    public final SearchUserAdapter adapter;
    public SearchUserAdapter.ButtonBinder buttonBinder;
    public int searchState;
    public String keyword = "";

    public final SongDataMgr.OnLoadDataListener dataListener = new SongDataMgr.OnLoadDataListener() {
        @Override
        public void onLoadSuccess(int index, List resultList) {
            // Filtering happens on the client: a user matches when the keyword is a
            // case-insensitive substring of the nick, so the keyword "ab" matches the nick "xABy".
            List<JSONObject> matches = new ArrayList<>();
            for (Object item : resultList) {
                JSONObject user = (JSONObject) item;
                // Every friend returned is cached in SimpleUserManager, whether it matched or not.
                SimpleUserManager.getInstance().putUser(user);
                if (user.optString("nick").toLowerCase().contains(keyword.toLowerCase())) {
                    matches.add(user);
                }
            }
            if (matches.isEmpty()) {
                TipHelper.showTip(R.string.search_no_result, Toast.LENGTH_SHORT);
            }
            // The button binder is copied for each result, so a binder set on the controller after
            // construction still applies.
            adapter.buttonBinder = buttonBinder;
            adapter.setData(matches);
        }

        @Override
        public void onLoadFailed(String msg) {
            TipHelper.showTip(msg, Toast.LENGTH_SHORT);
        }
    };

    public SearchFriendsController(Activity activity) {
        searchInput = activity.findViewById(R.id.search_content_et);
        resultList = activity.findViewById(R.id.search_result_list);
        RecyclerViewHelper.setup(resultList);
        adapter = new SearchUserAdapter(activity);
        resultList.setAdapter(adapter);
        activity.findViewById(R.id.search_go_btn).setOnClickListener(v -> search(searchInput.getText().toString().trim()));
        SongDataMgr.getInstance().addListener(dataListener, REQUEST_FRIENDS);
    }

    public final void search(String keyword) {
        // An empty trimmed keyword shows a tip and leaves the state and the list untouched.
        if (TextUtils.isEmpty(keyword)) {
            TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
            return;
        }
        this.keyword = keyword;
        // searchState 1 marks results as showing until exitSearch sets it back to 0.
        searchState = 1;
        resultList.setVisibility(View.VISIBLE);
        HttpJsonTask task = new HttpJsonTask(REQUEST_FRIENDS, new URLParam("friend.getFriendList").build(true));
        task.setResponseHandler(SongDataMgr.getInstance());
        TaskManager.getInstance().addTask(task);
    }

    public final void exitSearch() {
        searchState = 0;
        searchInput.setText("");
        adapter.setData(null);
        resultList.setVisibility(View.GONE);
    }
}
