/*
 * Extends MedalAdapter, loads it with UserInfo.Honor items through setData, and reuses the base
 * bind for each row's look. After the base bind it attaches a click listener that reports the view
 * and the honor, but only when onItemClickListener is set.
 */
package com.obtalin.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's designations, shown like medals; a tap goes to onItemClickListener when there is one.
 */
public class UserTitleAdapter extends MedalAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, UserInfo.Honor title);
    }

    public OnItemClickListener onItemClickListener;

    public UserTitleAdapter(Activity activity) {
        super(activity);
    }

    public final void setData(List<UserInfo.Honor> titles) {
        // The caller's list is copied into the base class's data field.
        data = new ArrayList<>(titles);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final UserInfo.Honor title = data.get(position);
        // The listener is checked at bind time, so one set later reaches only rows bound after
        // that, and rows bound while it is null get no click listener from this class.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, title);
                }
            });
        }
    }
}
