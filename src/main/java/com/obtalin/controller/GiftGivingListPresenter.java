/*
 * Drives the givers list of one song. start must run once the activity's views exist. It registers
 * for gift-list loads and EventBus events, builds the ranked adapter, fills the header from the
 * data the screen was opened with, and then either shows that list or loads page 1. page is shared
 * by load results, failures and the gift event. destroy undoes both registrations.
 */
package com.obtalin.controller;

import android.text.TextUtils;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.activity.GiftGivingListActivity;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.event.ShowEvent;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.gson.GiftPeopleDataInfo;
import com.obtalin.model.gson.GiftPeopleInfo;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a song's givers, page by page (SongDataMgr.loadGiftGivingList), starting from the list
 * the screen was opened with; each page brings the song's total. A gift given to the song
 * (ShowEvent 2081) adds to the total and reloads the first page.
 */
public class GiftGivingListPresenter implements SongDataMgr.OnLoadDataListener {
    public final GiftGivingListActivity view;
    public GiftPeopleDataInfo.GiftPeopleDataInfo_ data;
    public final long songId;
    public final int pageSize;
    /**
     * Passed unchanged to every loadGiftGivingList call.
     */
    public final String original;
    public final SongDataMgr songDataMgr = SongDataMgr.getInstance();
    /**
     * Pages count from 1; page 1 replaces the rows and later pages append to them.
     */
    public int page = 1;
    public BaseRecyclerAdapter adapter;

    public GiftGivingListPresenter(GiftGivingListActivity view, GiftPeopleDataInfo.GiftPeopleDataInfo_ data, long songId, int pageSize, String original) {
        this.view = view;
        // A null data becomes an empty one, so start shows no song or singer and, finding no list,
        // loads page 1.
        this.data = data != null ? data : new GiftPeopleDataInfo.GiftPeopleDataInfo_();
        this.songId = songId;
        this.pageSize = pageSize;
        this.original = original;
    }

    public final void start() {
        songDataMgr.addListener(this, SongDataMgr.GIFT_GIVING_LIST);
        EventBus.getDefault().register(this);
        adapter = new BaseRecyclerAdapter(view) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_simple_rank;
            }

            @Override
            public void bindItem(Holder holder, Object item, int position, int viewType) {
                GiftPeopleInfo info = (GiftPeopleInfo) item;
                ((TextView) holder.getView(R.id.tv_number)).setText(String.valueOf(position + 1));
                ((TextView) holder.getView(R.id.tv_name)).setText(info.name);
                ((TextView) holder.getView(R.id.tv_total)).setText(String.valueOf(info.cost));
            }
        };
        view.recyclerView.setAdapter(adapter);
        // The song name and the singer's name and avatar are set only when the opening data has
        // them.
        if (data.song != null) {
            view.songNameView.setText(data.song.name);
        }
        if (data.singer != null) {
            view.contentView.setText(data.singer.name);
            view.avatarView.loadAvatar(view, data.singer.id);
        }
        showTotal();
        if (data.list != null) {
            // The opening list is copied, so pages appended later don't change the caller's list.
            adapter.setData(new ArrayList<>(data.list));
        } else {
            songDataMgr.loadGiftGivingList(1, original, songId);
        }
    }

    public final void showTotal() {
        view.countView.setText(view.getString(R.string.gift_giving_total, data.total));
    }

    public final void destroy() {
        songDataMgr.removeListener(SongDataMgr.GIFT_GIVING_LIST);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onLoadSuccess(int index, List resultList) {
        view.finishRefresh();
        // The result list is a GiftGivingListPresenter-side Page carrying the song's total, and
        // each page overwrites the shown total with it.
        data.total = ((GiftPeopleDataInfo.Page) resultList).total;
        showTotal();
        if (page == 1) {
            // Page 1 replaces all rows, as after a gift reload, while other pages are appended and
            // redrawn.
            adapter.setData(new ArrayList(resultList));
        } else {
            adapter.data.addAll(resultList);
            adapter.notifyDataSetChanged();
        }
        // A short page is the last one.
        if (resultList.size() < pageSize) {
            view.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public final void onLoadFailed(String msg) {
        view.finishRefresh();
        // The page a pull-up failed to get is asked for again by the next one.
        if (page > 1) {
            page--;
        }
        // An empty message falls back to the generic network-retry text.
        TipHelper.showTip(TextUtils.isEmpty(msg) ? view.getString(R.string.net_error_to_retry) : msg, 0);
    }

    public void onEventMainThread(ShowEvent event) {
        if (event.type == 2081) {
            // "songId,cost"
            String[] values = event.data.toString().split(",");
            if (Long.parseLong(values[0]) == songId) {
                // The cost is parsed as a double and truncated: "42,5.8" adds 5 to the total.
                data.total += (int) Double.parseDouble(values[1]);
                showTotal();
                // Goes back to page 1, since the gift may change the ranking; its reply replaces
                // the rows and the total.
                page = 1;
                songDataMgr.loadGiftGivingList(1, original, songId);
            }
        }
    }
}
