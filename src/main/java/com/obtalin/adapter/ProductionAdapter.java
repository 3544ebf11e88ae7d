/*
 * Holds a user's works as WorkInfo rows. getViewType returns each row's itemType: type 0 builds a
 * cover with a centred title, and any other type builds a left-aligned title alone. Callers change
 * dataList through setData, appendItems, updateSong, updateStatus, removeSelected and
 * updateSongId, and each of them notifies the RecyclerView itself. Manage-mode selection is stored
 * as positions, and removeSelected deletes them from the highest position down. The constructor
 * keeps only activity, listType and uid.
 */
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

import com.utils.IdGenerateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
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
    /** No further page to load. */
    public boolean noMoreData;
    /** In manage mode a click selects a work instead of opening it. */
    public boolean manageMode;
    /** Positions of the selected works. */
    public HashSet<Integer> selectedSet = new HashSet<>();
    /**
     * Receives the live selectedSet after each toggle, not a copy.
     */
    public onItemSelectListener selectListener;
    /** The position whose upload state changed last. */
    public int updatedPosition = -1;

    public interface onItemSelectListener {
        void onSelectChanged(HashSet managingSet);
    }

    public ProductionAdapter(Activity activity, RecyclerView recyclerView, int listType, int uid, boolean delayed, String tag) {
        this.activity = activity;
        this.listType = listType;
        this.uid = uid;
    }

    public final void setData(List<WorkInfo> items) {
        // The caller's list is copied, so later appends and removals don't change it.
        dataList = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public final void appendItems(List<WorkInfo> items) {
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    /** A work's new visibility state. */
    public final void updateSong(long songId, int state) {
        // The loop does not stop at the first match, so every row with this songId gets the new
        // state.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).songId == songId) {
                dataList.get(i).state = state;
                notifyItemChanged(i);
            }
        }
    }

    public final WorkInfo getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /** Drops the selected works and clears the selection. */
    public final void removeSelected() {
        // Positions are removed largest first so that each removal leaves the smaller positions
        // still waiting unshifted. With {1, 3} selected, removing 3 and then 1 drops the right
        // rows, while removing 1 first would move old row 3 to index 2. The loop variable is an
        // int, so remove(int) removes by index, and positions already past the end are skipped.
        ArrayList<Integer> positions = new ArrayList<>(selectedSet);
        Collections.sort(positions, Collections.reverseOrder());
        for (int position : positions) {
            if (position < dataList.size()) {
                dataList.remove(position);
            }
        }
        selectedSet.clear();
        notifyDataSetChanged();
    }

    public final void updateStatus(int position, int status) {
        // The position must be valid; get throws otherwise.
        dataList.get(position).uploadStatus = status;
        notifyItemChanged(position);
    }

    /** The position of the local take with this generated id or file path, or -1. */
    public final int findPosition(String id) {
        for (int i = 0; i < dataList.size(); i++) {
            WorkInfo work = dataList.get(i);
            // Only local rows with a summary can match. The id must be non-null and equal either
            // the raw filePath or IdGenerateHelper's id built from songId and filePath.
            if (work.isLocal && work.summary != null && (id.equals(work.summary.filePath)
                    || id.equals(IdGenerateHelper.generateId(work.summary.songId, work.summary.filePath)))) {
                return i;
            }
        }
        return -1;
    }

    /** A local take now uploaded as the work songId; returns its position or -1. */
    public final int updateSongId(int songId, String id) {
        int position = findPosition(id);
        if (position >= 0) {
            WorkInfo work = dataList.get(position);
            // Both copies of the songId are updated. Clearing isLocal stops findPosition from
            // matching this row again.
            work.songId = songId;
            work.summary.songId = songId;
            work.isLocal = false;
            work.progress = 100;
            notifyItemChanged(position);
        }
        return position;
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
            // The cover height is a fixed 240 pixels.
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
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(work.title == null && work.summary != null ? work.summary.songName : work.title);
        // Selected rows get a pink tint; 0 is transparent, which also clears the tint from a
        // reused holder.
        holder.itemView.setBackgroundColor(manageMode && selectedSet.contains(position) ? 0xffffd0d0 : 0);
        if (work.itemType == 0) {
            Glide.with(activity).load(work.cover == null && work.summary != null ? work.summary.coverUrl : work.cover).into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        }
        holder.itemView.setOnLongClickListener(longClickListener);
        // The click toggles the position captured at this bind.
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageMode) {
                    // Toggles the same way as PhotoAdapter: remove returns false for an absent
                    // position, which is then added.
                    if (!selectedSet.remove(index)) {
                        selectedSet.add(index);
                    }
                    notifyItemChanged(index);
                    if (selectListener != null) {
                        selectListener.onSelectChanged(selectedSet);
                    }
                    return;
                }
                open(work);
            }
        });
    }

    public final void open(WorkInfo work) {
        Intent intent = new Intent();
        // Works of type 0 open WorkActivity with their songId. Header rows are told apart by their
        // title prefix and open the short audio or short video list for uid. Any other header
        // opens nothing.
        if (work.itemType == 0) {
            // The target is named by string, so it is resolved only when the activity starts.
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
