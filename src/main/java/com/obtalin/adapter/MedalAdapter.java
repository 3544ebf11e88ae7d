/*
 * Lists a user's honors in cells built in code, each an icon above a name, and gives every cell
 * the same click listener.
 */
package com.obtalin.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtalin.R;
import com.obtalin.model.UserInfo;

import java.util.ArrayList;

/**
 * A user's medals: each its picture over its name.
 */
public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public ArrayList<UserInfo.Honor> data = new ArrayList<>();
    public android.view.View.OnClickListener clickListener;

    public MedalAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(activity);
        // The ids let onBindViewHolder find the icon and the name in a cell it did not inflate.
        icon.setId(R.id.iv_cover);
        // 96 by 96 in pixels, since LayoutParams take raw pixels.
        cell.addView(icon, new LinearLayout.LayoutParams(96, 96));
        TextView name = new TextView(activity);
        name.setId(R.id.tv_title);
        name.setTextColor(0xff333333);
        cell.addView(name);
        // The holder needs no fields of its own, but ViewHolder is abstract, so an empty subclass
        // is made.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfo.Honor honor = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(honor.name);
        // Glide.with(activity) ties the load to the activity's lifecycle, and a new load into a
        // recycled cell's ImageView replaces the old one.
        Glide.with(activity).load(honor.icon).into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        // One listener serves all cells and is not told the position; a null listener clears the
        // click.
        holder.itemView.setOnClickListener(clickListener);
    }
}
