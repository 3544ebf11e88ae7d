/*
 * Builds a RecyclerView of friends in code. It is filled at once from IMFriendsManager's current
 * friendInfos, then refilled when the manager's reload posts ClientEvent 1041. onCreateView
 * registers with EventBus and onDestroyView unregisters, so the adapter is refreshed only while
 * the view exists. In choosing mode the adapter keeps a SparseBooleanArray of checked uids that
 * callers read through friendsAdapter. Otherwise row taps go to the adapter's onItemClickListener.
 */
package com.obtalin.im.fragments;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.AttentionAdapter;
import com.obtalin.event.ClientEvent;
import com.obtalin.im.utils.IMFriendsManager;
import com.obtalin.model.UserInfo;
import com.obtalin.template.OnItemClickListener;
import com.utils.RecyclerViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's friends, reloaded from the server when shown. In mode 2 each has a check
 * box; the arguments' "DataChosen" uids start checked.
 */
public class IMFriendsFragment extends Fragment {
    public FriendsAdapter friendsAdapter;

    /**
     * Writes "mode" into the caller's own Bundle and uses that Bundle as the arguments, so
     * DataChosen and any other extras travel with it.
     */
    public static IMFriendsFragment newInstance(int mode, Bundle extras) {
        extras.putInt("mode", mode);
        IMFriendsFragment fragment = new IMFriendsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.list);
        RecyclerViewHelper.setup(list);
        // Only mode 2 turns on check boxes; any other value gives plain clickable rows.
        friendsAdapter = new FriendsAdapter(requireArguments().getInt("mode") == 2);
        ArrayList<Integer> chosen = requireArguments().getIntegerArrayList("DataChosen");
        // A missing DataChosen list leaves every box unchecked, and a duplicate uid just sets the
        // same key again.
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            friendsAdapter.checkedStates.put(chosen.get(i), true);
        }
        list.setAdapter(friendsAdapter);
        // Shows whatever the manager already holds, possibly nothing, until the reload below
        // replies.
        friendsAdapter.setFriends(IMFriendsManager.getInstance().friendInfos);
        // Registered before loadFriends is called, so the 1041 event posted on the reply cannot be
        // missed.
        EventBus.getDefault().register(this);
        IMFriendsManager.getInstance().loadFriends();
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** The friends list has been loaded. */
    public void onEventMainThread(ClientEvent event) {
        // Every other ClientEvent type is ignored.
        if (event.type == 1041) {
            friendsAdapter.setFriends(IMFriendsManager.getInstance().friendInfos);
        }
    }

    /** Friends' rows: with check boxes (checkedStates by uid), or clicked through onItemClickListener. */
    public static class FriendsAdapter extends RecyclerView.Adapter<AttentionAdapter.Holder> {
        /**
         * Fixed in the constructor; it decides both check box visibility and what a row tap does.
         */
        public final boolean choose;
        /**
         * Keyed by uid, not by position, so checks survive reloads and reordering; a uid that was
         * never stored reads as false.
         */
        public final SparseBooleanArray checkedStates = new SparseBooleanArray();
        public final ArrayList<UserInfo> friends = new ArrayList<>();
        public OnItemClickListener onItemClickListener;

        public FriendsAdapter(boolean choose) {
            this.choose = choose;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the manager's list
         * show only after another call.
         */
        public final void setFriends(List<UserInfo> infos) {
            friends.clear();
            friends.addAll(infos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        @Override
        public AttentionAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttentionAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention, parent, false));
        }

        @Override
        public void onBindViewHolder(final AttentionAdapter.Holder holder, int position) {
            final UserInfo info = friends.get(position);
            holder.bindUser(info);
            holder.checkBox.setVisibility(choose ? View.VISIBLE : View.GONE);
            // Set from checkedStates on every bind, because a recycled holder still carries the
            // previous row's box state.
            holder.checkBox.setChecked(checkedStates.get(info.uid));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the box after its own toggle, so the stored value matches what the
                    // user now sees.
                    checkedStates.put(info.uid, holder.checkBox.isChecked());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choose) {
                        // In choosing mode a row tap toggles the box through its own click
                        // listener, which also records the new state.
                        holder.checkBox.performClick();
                    } else if (onItemClickListener != null) {
                        // The position is read at tap time, since the row may have moved after it
                        // was bound.
                        onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
