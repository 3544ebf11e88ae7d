/*
 * Binds a list of kept takes to rows, with a sticky header for each local calendar day. A take's
 * row shows name, singer, length, score and a publish label. checked holds the ids of takes picked
 * in edit mode and is emptied whenever the data or the mode changes. A row click either toggles a
 * check or, outside edit mode, asks the fragment to publish an unpublished take.
 */
package com.obtalin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.database.model.LocalSongInfo;
import com.obtalin.R;
import com.obtalin.fragments.LocalSongFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Kept takes grouped by the day they were sung (one header a day). In edit mode rows are
 * checked for deleting; otherwise an unpublished recording's row opens publishing.
 */
public class LocalSongAdapter extends RecyclerView.Adapter<LocalSongAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    public final LocalSongFragment fragment;
    public ArrayList<LocalSongInfo> data = new ArrayList<>();
    public boolean editing;
    /**
     * Keyed by take id, not by position, so checks survive scrolling and rebinding.
     */
    public final HashSet<Long> checked = new HashSet<>();

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox check;
        public final TextView name;
        public final TextView info;
        public final TextView state;

        public ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cb_check);
            name = itemView.findViewById(R.id.tv_song_name);
            info = itemView.findViewById(R.id.tv_info);
            state = itemView.findViewById(R.id.tv_state);
        }
    }

    public LocalSongAdapter(LocalSongFragment fragment) {
        this.fragment = fragment;
    }

    public final void setData(ArrayList<LocalSongInfo> list) {
        // The list is held as given, not copied.
        data = list;
        checked.clear();
        notifyDataSetChanged();
    }

    public final void setEditing(boolean editing) {
        this.editing = editing;
        checked.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_song, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Tagging the inner layout lets resetItemView find the holder from a row view.
        view.findViewById(R.id.item_info_layout).setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        resetItemView(holder.itemView, position);
        bindItem(holder, position, data.get(position));
    }

    /** Clears what a row shows of an earlier take. */
    public final void resetItemView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.findViewById(R.id.item_info_layout).getTag();
        holder.check.setChecked(false);
        holder.state.setText("");
        holder.itemView.setOnClickListener(null);
    }

    /** Shows the take in the row at position (and keeps it there). */
    public final void bindItem(final ViewHolder holder, final int position, final LocalSongInfo info) {
        data.set(position, info);
        holder.name.setText(info.songName);
        // duration/60 and duration%60 split the length into two parts, so 185 gives 3 and 5.
        holder.info.setText(fragment.getString(R.string.local_song_info, info.singer, info.duration / 60, info.duration % 60, info.score));
        holder.check.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.check.setChecked(checked.contains(info.id));
        // Only takes with state 0 get a label: publishStatus 1 shows published, 2 waiting, and
        // anything else the publish prompt. Other takes keep the text cleared by resetItemView.
        if (info.state == 0) {
            holder.state.setText(info.publishStatus == 1 ? R.string.local_song_published
                    : info.publishStatus == 2 ? R.string.local_song_waiting : R.string.local_song_publish);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    // remove returns false when the id was absent, so one click checks the row and
                    // the next unchecks it.
                    if (!checked.remove(info.id)) {
                        checked.add(info.id);
                    }
                    holder.check.setChecked(checked.contains(info.id));
                } else if (info.state == 0 && info.publishStatus == 0) {
                    // Only an unpublished take with state 0 opens publishing, at the row's
                    // position when clicked.
                    fragment.publish(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        long time = data.get(position).date.getTime();
        // Local day number: the millis plus the zone offset at that instant, divided by 86400000
        // ms a day. Day 10 at 23:00 UTC with a +1 h offset gives day 11, so takes on one local day
        // share a header.
        return (time + TimeZone.getDefault().getOffset(time)) / 86400000L;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_song_header, parent, false)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(data.get(position).date));
    }
}
