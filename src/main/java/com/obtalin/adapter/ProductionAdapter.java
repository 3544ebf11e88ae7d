package com.obtalin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtalin.R;
import com.obtalin.activity.ShortAudioActivity;
import com.obtalin.activity.ShortVideoActivity;
import com.obtalin.model.WorkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's works as a grid of covers with titles; header rows (itemType 1) name a section, and
 * the short audio and short video headers open those lists. A work opens its play page.
 */
public class ProductionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final int listType;
    public final int uid;
    public List<WorkInfo> dataList = new ArrayList<>();
    public View.OnLongClickListener longClickListener;
    /** Set when this adapter registered dataObserver on itself. */
    public boolean observerRegistered;
    public RecyclerView.AdapterDataObserver dataObserver;
    /** More pages can be loaded. */
    public boolean enabled = true;

    public ProductionAdapter(Activity activity, RecyclerView recyclerView, int listType, int uid, boolean delayed, String tag) {
        this.activity = activity;
        this.listType = listType;
        this.uid = uid;
    }

    public final void setData(List<WorkInfo> items) {
        dataList = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public final void appendItems(List<WorkInfo> items) {
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    /** A work's new visibility state. */
    public final void updateSong(long songId, int state) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).songId == songId) {
                dataList.get(i).state = state;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setPadding(8, 8, 8, 8);
        if (viewType == 0) {
            ImageView cover = new ImageView(parent.getContext());
            cover.setId(R.id.iv_cover);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        }
        TextView title = new TextView(parent.getContext());
        title.setId(R.id.tv_title);
        title.setTextColor(0xff333333);
        title.setGravity(viewType == 0 ? Gravity.CENTER : Gravity.START);
        cell.addView(title);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WorkInfo work = dataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(work.title);
        if (work.itemType == 0) {
            Glide.with(activity).load(work.cover).into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        }
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(work);
            }
        });
    }

    public final void open(WorkInfo work) {
        Intent intent = new Intent();
        if (work.itemType == 0) {
            intent.setClassName(activity, "com.obtalin.activity.WorkActivity");
            intent.putExtra("songId", work.songId);
        } else if (work.title != null && work.title.startsWith("音樂片段")) {
            intent.setClass(activity, ShortAudioActivity.class);
            intent.putExtra("uid", uid);
        } else if (work.title != null && work.title.startsWith("短視頻")) {
            intent.setClass(activity, ShortVideoActivity.class);
            intent.putExtra("uid", uid);
        } else {
            return;
        }
        activity.startActivity(intent);
    }
}
