package com.obtalin.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.IDataAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accompaniments in a list: song name and original singer.
 */
public class TabSongListAdapter extends BaseRecyclerAdapter implements IDataAdapter<List> {
    public TabSongListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_discover_row;
    }

    @Override
    public void bindItem(Holder holder, Object item, int position, int viewType) {
        JSONObject melody = (JSONObject) item;
        ((TextView) holder.getView(R.id.tv_name)).setText(melody.optString("name"));
        ((TextView) holder.getView(R.id.tv_desc)).setText(melody.optString("singer"));
    }

    @Override
    public void notifyDataChanged(List melodies, boolean isRefresh) {
        ArrayList all = isRefresh ? new ArrayList() : new ArrayList(data);
        all.addAll(melodies);
        setData(all);
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    public final void release() {
        setData(null);
    }
}
