/*
 * Shows a list of GiftInfo through one shared GiftCardCell. Every row is an empty FrameLayout, and
 * on each bind its content is replaced by the view the cell builds for that gift and position. A
 * null gifts list gives zero rows.
 */
package com.obtalin.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.model.gson.GiftInfo;
import com.obtalin.util.GiftCardCell;

import java.util.ArrayList;

/**
 * A user's received gifts as a grid of gift cells.
 */
public class MyGiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public ArrayList<GiftInfo> gifts;
    /**
     * One cell object serves every row; its context is set in the constructor so getView can use
     * it.
     */
    public final GiftCardCell cell = new GiftCardCell();

    public MyGiftListAdapter(Activity activity, ArrayList<GiftInfo> gifts) {
        this.activity = activity;
        this.gifts = gifts;
        cell.context = activity;
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup frame = (ViewGroup) holder.itemView;
        // Holders are reused, so the previous gift's view is dropped first; otherwise the frame
        // would stack one view per bind.
        frame.removeAllViews();
        frame.addView(cell.getView(activity, gifts.get(position), position));
    }
}
