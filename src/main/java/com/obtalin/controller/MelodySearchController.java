/*
 * Runs the song search page with two views. listView shows either the search history or suggested
 * names, and refreshView shows the found accompaniments through mvcHelper. updateSearchState picks
 * between them for the current text and requests suggestions as it changes. search records the
 * keyword, stores it on songDataMgr.searchResultInfo, clears the old results, refreshes mvcHelper
 * and hides the keyboard 100 ms later. Suggestion replies refill lenovoAdapter, and result pages
 * are kept on searchResultInfo. Every field is set from outside before use.
 */
package com.obtalin.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.activity.MelodySearch;
import com.obtalin.adapter.LenovoAdapter;
import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.component.ultraptr.mvc.MVCHelper;
import com.obtalin.component.ultraptr.mvc.RefreshView;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.datasource.SongSearchSource;
import com.obtalin.url.URLParam;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.HistoryRecorder;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The song search page: with no keyword the list shows the search history, while one is typed it
 * shows suggested song names (listener 4016), and a search shows the found accompaniments page by
 * page (listener 4015 hears each page).
 */
public class MelodySearchController implements View.OnClickListener, SongDataMgr.OnLoadDataListener {
    /** What the list shows: -1 nothing yet, 0 the history, 1 suggestions. */
    public int index = -1;
    public Handler handler;
    /**
     * Posted by search with a 100 ms delay.
     */
    public HideDelayedRunnable hideDelayedRunnable;
    public int fromType;
    public SongDataMgr songDataMgr;
    public MelodySearch activity;
    public HistoryRecorder recorder;
    public EditText searchEdit;
    public View deleteAllView;
    public RefreshView refreshView;
    public RecyclerView recyclerView;
    public ListView listView;
    public MVCHelper mvcHelper;
    public DwnToViewHelper dwnToViewHelper;
    public TabSongListAdapter songAdapter;
    public LenovoAdapter lenovoAdapter;
    public SongSearchSource dataSource;
    public View emptyView;
    public View loadingView;
    public View headerView;
    public View clearHistoryView;
    public ArrayAdapter historyAdapter;

    /** Hides the keyboard once a search has started. */
    public static class HideDelayedRunnable implements Runnable {
        public final MelodySearchController controller;

        public HideDelayedRunnable(MelodySearchController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.activity.hideKeyboard(controller.searchEdit);
        }
    }

    public final void initAdapter() {
        songAdapter = new TabSongListAdapter(activity);
        // The suggestion adapter starts empty and is filled by 4016 replies.
        lenovoAdapter = new LenovoAdapter(activity, new ArrayList<>());
    }

    public final void setupHistoryList() {
        showList(0);
    }

    public final void showList(int which) {
        // Showing the same list again does nothing, so the header and footer aren't added twice
        // and the adapter isn't reset.
        if (which == index) {
            return;
        }
        index = which;
        // Both are removed first, so only the history keeps the header and the clear-history
        // footer.
        listView.removeHeaderView(headerView);
        listView.removeFooterView(clearHistoryView);
        if (which == 0) {
            // Passing false keeps the header and footer from being selectable as items.
            listView.addHeaderView(headerView, null, false);
            listView.addFooterView(clearHistoryView, null, false);
            listView.setAdapter(historyAdapter);
        } else {
            listView.setAdapter(lenovoAdapter);
        }
    }

    /**
     * Shows what fits the typed text: the history when it is empty, else suggestions for it; with
     * keepResults, results already found stay on screen.
     */
    public final void updateSearchState(CharSequence text, boolean keepResults) {
        boolean empty = TextUtils.isEmpty(text);
        deleteAllView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // With keepResults and results on screen, the results stay and no suggestions are
        // requested.
        if (keepResults && !songAdapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            return;
        }
        refreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (empty) {
            showList(0);
        } else {
            showList(1);
            // Suggestions are the first 10 matches of the typed text.
            URLParam param = new URLParam("melody._search").put("keyword", text.toString()).put("page", "1").put("qty", "10");
            HttpJsonTask task = new HttpJsonTask(4016, param.build(false));
            // The reply is handled by songDataMgr, and the suggestions arrive in onLoadSuccess
            // with request id 4016.
            task.setResponseHandler(songDataMgr);
            TaskManager.getInstance().addTask(task);
        }
    }

    /** Searches the keyword and keeps it in the history; an empty keyword is not sent. */
    public final void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            TipHelper.showTip(R.string.search_words_not_null, Toast.LENGTH_SHORT);
            return;
        }
        // The keyword is recorded before searching, so the history list shows it at once.
        recorder.add(keyword);
        historyAdapter.notifyDataSetChanged();
        // The result pages are loaded for the keyword kept here.
        songDataMgr.searchResultInfo.keyword = keyword;
        listView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // The previous results are released before the refresh, so a new search starts with an
        // empty list.
        songAdapter.release();
        mvcHelper.refresh();
        // Runs 100 ms after the search starts, so the keyboard hides once the results view is up.
        handler.postDelayed(hideDelayedRunnable, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_del_all) {
            searchEdit.setText("");
        } else if (id == R.id.search_go_btn) {
            // Trimmed, so a keyword of only spaces counts as empty and just shows the tip.
            search(searchEdit.getText().toString().trim());
        } else if (id == R.id.id_clear_history) {
            recorder.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadSuccess(int requestId, List resultList) {
        if (requestId == 4016) {
            // Each 4016 reply replaces the suggestions. An item without "name" adds an empty
            // string.
            lenovoAdapter.clear();
            for (Object item : resultList) {
                lenovoAdapter.add(((JSONObject) item).optString("name"));
            }
        } else if (requestId == 4015) {
            // Only the latest result page's list is kept.
            songDataMgr.searchResultInfo.results = resultList;
        }
    }

    /** A failed search page shows through SearchLoadCallback; failed suggestions are not shown. */
    @Override
    public void onLoadFailed(String msg) {
    }
}
