/*
 * Feeds a RecyclerView with chorus rows held as JSONObjects. Pages arrive through
 * notifyDataChanged, which replaces or extends dataList, and each row is built in code as two
 * stacked TextViews that the bind step finds again by id. The constructor only stores the
 * activity, so the owner must assign dataList, songNumFormat, showSingNum and mvcHelper before
 * use. onEventMainThread asks mvcHelper to reload when the event's SongSummary belongs to the
 * signed-in user, by comparing its uid with UserInfoManager's.
 */
package com.obtalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.IDataAdapter;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;
import com.obtalin.event.ClientEvent;
import com.obtalin.model.SongSummary;
import com.obtalin.manager.UserInfoManager;

import org.json.JSONObject;

import java.util.List;

/**
 * Published choruses ({name, singer, songNum}); with showSingNum each row tells how many sang it.
 * A change to one of my works (event 1073) loads the list again.
 */
public class MyChorusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter<List> {
    public Activity activity;
    /**
     * Never created here; notifyDataChanged, isEmpty and getItemCount all dereference it, so it
     * must be assigned before the first page or layout pass.
     */
    public List<JSONObject> dataList;
    public LayoutInflater inflater;
    /**
     * A String.format pattern that receives songNum as its one integer argument, for example "%d
     * sang" with songNum 12 gives "12 sang".
     */
    public String songNumFormat;
    public boolean showSingNum;
    public MVCUltraHelper mvcHelper;

    public MyChorusAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void notifyDataChanged(List data, boolean isRefresh) {
        // A refresh empties the list before the page is added, so a refresh with 5 rows leaves 5;
        // otherwise the page is appended after the rows already shown. The raw List is added
        // unchecked, so its elements must be JSONObjects or the cast in onBindViewHolder fails.
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public void onEventMainThread(ClientEvent event) {
        // Events of other types, with other data, or for another user's work are ignored.
        if (event.type == 1073 && event.data instanceof SongSummary
                && ((SongSummary) event.data).uid == UserInfoManager.getInstance().uid) {
            mvcHelper.refresh(false);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not density-scaled units.
        row.setPadding(24, 16, 24, 16);
        TextView name = new TextView(activity);
        // Shared resource ids let onBindViewHolder find these views with findViewById on a reused
        // row.
        name.setId(R.id.tv_title);
        name.setTextColor(0xff333333);
        row.addView(name);
        TextView info = new TextView(activity);
        info.setId(R.id.tv_desc);
        info.setTextColor(0xff666666);
        row.addView(info);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject chorus = dataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(chorus.optString("name"));
        String info = chorus.optString("singer");
        if (showSingNum) {
            // optString and optInt yield "" and 0 for missing keys; singer "Ann" with songNum 3
            // and format "%d sang" gives "Ann  3 sang".
            info += "  " + String.format(songNumFormat, chorus.optInt("songNum"));
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_desc)).setText(info);
    }
}
