/*
 * Binds SongSummary items into item_discover_row, showing the song name and singer nick. As an
 * IDataAdapter it receives pages and passes a freshly built list to the base adapter's setData. A
 * refresh replaces the shown data; any other page is appended to it. isEmpty reads the base
 * adapter's data.
 */
package com.obtalin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.IDataAdapter;
import com.obtalin.model.SongSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs in a grid: name and singer.
 */
public class SongGridAdapter extends BaseRecyclerAdapter implements IDataAdapter<List<SongSummary>> {
    /** The player asked the list to show the song played before. */
    public boolean showPreviousPlay;

    public SongGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_discover_row;
    }

    @Override
    public void bindItem(Holder holder, Object item, int position, int viewType) {
        SongSummary song = (SongSummary) item;
        ((TextView) holder.getView(R.id.tv_name)).setText(song.songName);
        ((TextView) holder.getView(R.id.tv_desc)).setText(song.singerNick);
    }

    @Override
    public void notifyDataChanged(List<SongSummary> songs, boolean isRefresh) {
        // A new list is built each time instead of appending to data in place. With 20 songs
        // shown, a 20-song page gives 40 without a refresh and 20 with one.
        ArrayList all = isRefresh ? new ArrayList() : new ArrayList(data);
        all.addAll(songs);
        setData(all);
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }
}
