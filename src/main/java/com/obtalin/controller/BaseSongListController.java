/*
 * Shows a two-column grid of the songs for cmd and pages them through MVCHelper. baseUrl,
 * activity, cmd and songListType must be set before setup, which wires the adapter, the helper and
 * a data source whose refresh and loadMore call load with page numbers. load runs on the helper's
 * background thread, asks for 20 songs a page and sets hasMore, which the helper reads on the main
 * thread after a scroll to the end. page and hasMore are shared across those threads.
 */
package com.obtalin.controller;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.adapter.SongGridAdapter;
import com.obtalin.component.ultraptr.mvc.IDataSource;
import com.obtalin.component.ultraptr.mvc.MVCHelper;
import com.obtalin.component.ultraptr.mvc.RefreshView;
import com.obtalin.model.SongSummary;
import com.obtalin.url.URLParam;
import com.obtalin.util.EventNotify;
import com.obtalin.util.IntentHelper;
import com.task.HttpJsonTask;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the songs that cmd lists, 20 a page, asked of baseUrl.
 */
public class BaseSongListController {
    public String baseUrl;
    public BaseActivity activity;
    public String cmd;
    public int songListType;
    public MVCHelper<List<SongSummary>> mvcHelper;
    public SongGridAdapter adapter;
    public int page;
    public boolean hasMore;

    /** Finds the list under root, with an optional header layout (0: none), and loads it when asked. */
    public final void setup(View root, int headerLayout, boolean refreshNow) {
        // The root must contain refresh_view with a RecyclerView child, or the calls below throw.
        RefreshView refreshView = root.findViewById(R.id.refresh_view);
        RecyclerView list = refreshView.getRecyclerView();
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new SongGridAdapter(activity);
        adapter.onItemClickListener = (view, position) -> IntentHelper.openWork(((SongSummary) adapter.data.get(position)).songId);
        // Whether to show previous plays is looked up by this list's songListType.
        adapter.showPreviousPlay = EventNotify.showPreviousPlay.get(songListType);
        if (headerLayout != 0) {
            adapter.headerView = LayoutInflater.from(activity).inflate(headerLayout, list, false);
        }
        // With no load views, the only state shown is the spinner, and failures are not shown at
        // all.
        mvcHelper = new MVCHelper<>(refreshView, null, null);
        mvcHelper.dataSource = new IDataSource<List<SongSummary>>() {
            @Override
            public List<SongSummary> refresh() throws Exception {
                // page is reset only after a successful load, so a failed refresh leaves it
                // unchanged, for example at 3.
                List<SongSummary> songs = load(0);
                page = 0;
                return songs;
            }

            @Override
            public List<SongSummary> loadMore() throws Exception {
                // page advances only on success: at page 2, a failing load(3) keeps page 2, so the
                // next loadMore asks for page 3 again.
                List<SongSummary> songs = load(page + 1);
                page++;
                return songs;
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        };
        mvcHelper.setAdapter(adapter);
        if (refreshNow) {
            refresh();
        }
    }

    public final void refresh() {
        mvcHelper.refresh();
    }

    /** The playing song changed: the rows are drawn again. */
    public final void refreshPlayState() {
        adapter.notifyDataSetChanged();
    }

    public final List<SongSummary> load(int page) throws IOException {
        URLParam param = new URLParam(cmd).put("page", String.valueOf(page)).put("qty", "20");
        // The URL is baseUrl plus the encoded query of cmd, page and qty. The call runs
        // synchronously on the helper's background thread.
        Response response = new Response(new HttpJsonTask(0, baseUrl + URLParam.encode(param.buildQuery(true))).call());
        // A failed reply becomes an IOException carrying its code and message, which MVCHelper
        // treats as a failed load.
        if (!response.isSuccess()) {
            throw new IOException(cmd + ": " + response.code + " " + response.message);
        }
        JSONArray array = response.data.optJSONArray("list");
        List<SongSummary> songs = new ArrayList<>();
        // A reply without a list array yields an empty page.
        for (int i = 0; array != null && i < array.length(); i++) {
            songs.add(SongSummary.parse(array.optJSONObject(i)));
        }
        // A full page means there may be more: 20 songs set hasMore true and 13 set it false. An
        // exact multiple of 20 costs one extra request that returns an empty page.
        hasMore = songs.size() >= 20;
        return songs;
    }
}
