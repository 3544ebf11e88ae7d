/*
 * Builds the melody search screen by creating one MelodySearchController and handing it every
 * view, listener, adapter and the search data source. From then on the controller drives the
 * search, and the activity only wires it up and tears it down. The controller also registers as a
 * listener on the shared SongDataMgr; onPreDestroy undoes that, clears the manager's stored search
 * result and releases the adapters. Back first closes a visible loading view and returns to the
 * search state before it leaves the screen.
 */
package com.obtalin.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.adapter.LenovoAdapter;
import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.component.MelodySearchMoreView;
import com.obtalin.component.ultraptr.mvc.MVCHelper;
import com.obtalin.component.ultraptr.mvc.RefreshView;
import com.obtalin.controller.MelodySearchController;
import com.obtalin.controller.MelodySearchController.HideDelayedRunnable;
import com.obtalin.controller.SearchEditorActionListener;
import com.obtalin.controller.SearchItemClickListener;
import com.obtalin.controller.SearchLoadCallback;
import com.obtalin.controller.SearchTextWatcher2;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.SearchResultInfo;
import com.obtalin.model.datasource.SongSearchSource;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.HistoryRecorder;
import com.obtalin.util.Util;
import com.utils.LogUtils;

import java.util.ArrayList;

/**
 * 音乐搜索页
 */
public class MelodySearch extends BaseActivity {
    /**
     * Where the search was opened from, read from the key_from_type extra with 0 when it is
     * absent, and copied into the controller.
     */
    public int fromType = 0;
    public MelodySearchController searchController;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_melody_search);
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("key_from_type", 0);
        }

        MelodySearchController controller = new MelodySearchController();
        // The controller starts with index -1, its own Handler and a delayed hide runnable bound
        // to it; onPreDestroy uses that same handler and runnable to cancel it.
        controller.index = -1;
        controller.handler = new Handler();
        controller.hideDelayedRunnable = new HideDelayedRunnable(controller);
        controller.fromType = fromType;
        controller.songDataMgr = SongDataMgr.getInstance();
        // The two listener ids registered here are removed with the same ids in onPreDestroy, so
        // the two places must stay in step.
        controller.songDataMgr.addListener(controller, 4015);
        controller.songDataMgr.addListener(controller, 4016);
        controller.activity = this;
        controller.recorder = HistoryRecorder.instance;
        controller.searchEdit = (EditText) findViewById(R.id.search_content_et);
        controller.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(controller));
        // The icon gets bounds from its intrinsic size because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, relies on bounds that are already set.
        Drawable drawable = getResources().getDrawable(R.drawable.ico_search_new_music_gray);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        controller.searchEdit.setCompoundDrawables(drawable, null, null, null);
        controller.searchEdit.setCompoundDrawablePadding(Util.dp2px(this, 5.0f));
        controller.searchEdit.addTextChangedListener(new SearchTextWatcher2(controller, 0));
        controller.deleteAllView = findViewById(R.id.search_del_all);
        controller.deleteAllView.setOnClickListener(controller);
        controller.refreshView = (RefreshView) findViewById(R.id.refresh_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // The layout manager is built with the context from AppApplication.getAvalibleContext,
        // while the divider decoration uses the activity.
        Context context = AppApplication.getAvalibleContext();
        LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(context);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable2));
        recyclerView.setLayoutManager(layoutManager);
        controller.recyclerView = recyclerView;
        controller.listView = (ListView) findViewById(R.id.melody_search_lv);

        // MVCHelper封装上下拉控件
        controller.mvcHelper = new MVCHelper<>(controller.refreshView, new SearchLoadCallback(controller),
                new MelodySearchMoreView());
        controller.dwnToViewHelper = new DwnToViewHelper(controller.recyclerView);
        // initAdapter runs before controller.songAdapter is handed to the MVC helper. The one
        // SongSearchSource is stored on both the controller and the helper, so both use the same
        // source.
        controller.initAdapter();
        controller.dataSource = new SongSearchSource("melody._search", false);
        MVCHelper mvcHelper = controller.mvcHelper;
        mvcHelper.dataSource = controller.dataSource;
        mvcHelper.setAdapter(controller.songAdapter);

        controller.emptyView = findViewById(R.id.search_id_empty);
        controller.loadingView = findViewById(R.id.search_loading);
        findViewById(R.id.search_go_btn).setOnClickListener(controller);
        // The history adapter wraps the recorder's record list; the list is read a second time
        // only for the debug log of its size.
        ArrayList records = controller.recorder.getRecords();
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.search_list_simple_item,
                R.id.search_item_text, records);
        LogUtils.debug("MelodySearchController", "mRecorder.getRecords():" + controller.recorder.getRecords().size());
        // The header and clear-history views are inflated with no parent, and clicks on
        // clear-history go to the controller. setupHistoryList runs only after historyAdapter is
        // set.
        controller.headerView = getLayoutInflater().inflate(R.layout.search_listview_header, null);
        controller.clearHistoryView = getLayoutInflater().inflate(R.layout.clear_history_layout, null);
        controller.clearHistoryView.findViewById(R.id.id_clear_history).setOnClickListener(controller);
        controller.historyAdapter = adapter;
        controller.setupHistoryList();
        // Sets the starting search UI from whatever text the field holds, with false as the flag;
        // onBackPressed passes true.
        controller.updateSearchState(controller.searchEdit.getText(), false);
        controller.listView.setOnItemClickListener(new SearchItemClickListener(controller));
        // The field gets focus and a visible cursor before the soft keyboard is asked to show for
        // it.
        controller.searchEdit.requestFocus();
        controller.searchEdit.setCursorVisible(true);
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(controller.searchEdit, 2);
        // Paired with unregister() in onPreDestroy.
        controller.dwnToViewHelper.register();
        // Stored last, so onPreDestroy and onBackPressed only ever see a fully built controller.
        searchController = controller;

        findViewById(R.id.actionbar_return).setOnClickListener(new MelodySearchCloseListener(this));
    }

    @Override
    public final void onPreDestroy() {
        MelodySearchController controller = searchController;
        if (controller != null) {
            controller.songDataMgr.removeListener(4015);
            controller.songDataMgr.removeListener(4016);
            // The keyword and results on the manager's search result are reset so they do not
            // outlive this screen.
            SearchResultInfo resultInfo = controller.songDataMgr.searchResultInfo;
            resultInfo.keyword = "";
            resultInfo.results = null;
            TabSongListAdapter songAdapter = controller.songAdapter;
            if (songAdapter != null) {
                songAdapter.release();
            }
            LenovoAdapter lenovoAdapter = controller.lenovoAdapter;
            if (lenovoAdapter != null) {
                lenovoAdapter.clear();
            }
            ArrayAdapter historyAdapter = controller.historyAdapter;
            if (historyAdapter != null) {
                historyAdapter.clear();
            }
            controller.songDataMgr = null;
            // Pending hide callbacks are removed before the handler is dropped, since removing
            // them needs the handler.
            controller.handler.removeCallbacks(controller.hideDelayedRunnable);
            controller.dwnToViewHelper.unregister();
            controller.handler = null;
        }
    }

    @Override
    public final void onBackPressed() {
        MelodySearchController controller = searchController;
        // 0 and 8 are View.VISIBLE and View.GONE. While the loading view shows, back hides it and
        // restores the search state instead of closing the screen.
        if (controller.loadingView.getVisibility() == 0) {
            controller.loadingView.setVisibility(8);
            controller.updateSearchState(controller.searchEdit.getText(), true);
            return;
        }
        super.onBackPressed();
    }
}
