/*
 * Keeps two lists: all holds every loaded user, and items holds the subset shown, which filter
 * rebuilds whenever data arrives or the keyword changes. Each row shows the user's picture and
 * name and a follow-state label picked from bits of focusState. Clicks are turned into the row's
 * position at click time and passed to the optional listeners. Subclasses change the button or the
 * row by overriding onStateClick or bindUserInfo.
 */
package com.obtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.IDataAdapter;
import com.obtalin.model.FriendInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.template.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of users with the follow state between each and the logged-in user. It shows the loaded
 * users whose name holds the search keyword. The state button offers the choices about the user
 * (onAttentionItemListener); a row click goes to onItemClickListener.
 */
public abstract class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.Holder>
        implements IDataAdapter<List<FriendInfo>> {
    /**
     * The listener gets the adapter with the position, so it can read the user through getItem.
     */
    public interface OnAttentionItemListener {
        void onAttentionClick(AttentionAdapter adapter, int position);
    }

    public final Context context;
    /**
     * Users loaded so far, across pages; items holds those of them whose name matches keyword.
     */
    public final ArrayList<FriendInfo> all = new ArrayList<>();
    public final ArrayList<FriendInfo> items = new ArrayList<>();
    /**
     * Starts empty, which matches every name, so all loaded users show until a keyword is set.
     */
    public String keyword = "";
    public OnAttentionItemListener onAttentionItemListener;
    public OnItemClickListener onItemClickListener;

    public AttentionAdapter(Context context) {
        this.context = context;
    }

    public final FriendInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_attention, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        bindUserInfo(holder, items.get(position).userInfo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when clicked, so it follows later moves; once the row
                    // is removed it is RecyclerView.NO_POSITION.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStateClick(holder.getAdapterPosition());
            }
        });
    }

    public void onStateClick(int position) {
        if (onAttentionItemListener != null) {
            onAttentionItemListener.onAttentionClick(this, position);
        }
    }

    /**
     * With bit 1 of focusState clear, bit 2 picks focus_back over add-focus; with bit 1 set,
     * exactly 3 is mutual and anything else is followed. So 0 gives add-focus, 2 focus_back, 1
     * followed and 3 mutual.
     */
    public void bindUserInfo(Holder holder, UserInfo info) {
        holder.bindUser(info);
        int state;
        if ((info.focusState & 1) == 0) {
            state = (info.focusState & 2) == 0 ? R.string.action_add_focus : R.string.focus_back;
        } else {
            state = info.focusState == 3 ? R.string.focus_mutual : R.string.focus_followed;
        }
        holder.stateButton.setVisibility(View.VISIBLE);
        holder.stateButton.setText(state);
    }

    @Override
    public void notifyDataChanged(List<FriendInfo> data, boolean refresh) {
        // A refresh replaces the loaded users, otherwise the new page is appended; either way the
        // current keyword is then applied again.
        if (refresh) {
            all.clear();
        }
        all.addAll(data);
        filter(keyword);
    }

    @Override
    public boolean isEmpty() {
        // Reports on the loaded list, so a keyword that matches nobody does not count as empty.
        return all.isEmpty();
    }

    public final void filter(String keyword) {
        this.keyword = keyword;
        items.clear();
        for (FriendInfo info : all) {
            // Case-insensitive substring match in Locale.ROOT; the keyword and each nick must be
            // non-null.
            if (info.userInfo.nick.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                items.add(info);
            }
        }
        notifyDataSetChanged();
    }

    /** A user's row (R.layout.item_attention): picture, name, a button and a check box. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView nameView;
        public final Button stateButton;
        public final CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            stateButton = itemView.findViewById(R.id.btn_state);
            checkBox = itemView.findViewById(R.id.cb_check);
        }

        /**
         * Shared with the blacklist rows; the picture is cropped to a circle and shows the default
         * avatar while loading or on error.
         */
        public final void bindUser(UserInfo info) {
            nameView.setText(info.nick);
            Glide.with(itemView.getContext()).load(info.avatar)
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                    .into(avatarView);
        }
    }
}
