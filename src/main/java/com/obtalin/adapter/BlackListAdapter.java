/*
 * Lists the users in the users field with the attention row layout and holder. Each row shows the
 * user's picture and name and a remove button that hands the user's uid to the presenter.
 */
package com.obtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.controller.BlackListContact;
import com.obtalin.model.UserInfo;

import java.util.ArrayList;

/**
 * The users of a blacklist, each with a button taking the user off it.
 */
public class BlackListAdapter extends RecyclerView.Adapter<AttentionAdapter.Holder> {
    public final Context context;
    public final ArrayList<UserInfo> users = new ArrayList<>();
    /**
     * Must be set before a remove button is clicked, since the click calls it without a check.
     */
    public BlackListContact.Presenter presenter;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public AttentionAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttentionAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_attention, parent, false));
    }

    @Override
    public void onBindViewHolder(AttentionAdapter.Holder holder, int position) {
        final UserInfo info = users.get(position);
        holder.bindUser(info);
        holder.stateButton.setVisibility(View.VISIBLE);
        holder.stateButton.setText(R.string.black_list_remove);
        // info is captured at bind time, so the button removes the user this row was last bound
        // to.
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.removeUser(info.uid);
            }
        });
    }
}
