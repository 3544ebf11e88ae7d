/*
 * Holds an optional items list, where null counts as no items, and gives each bound row a click
 * handler. Subclasses that override onBindViewHolder must call it to keep the click.
 */
package com.obtalin.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over items whose rows report clicks to an item click listener.
 */
public abstract class EasyBothAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public List<T> items;
    public OnItemClickListener onItemClickListener;

    public final T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read from this adapter's binding when clicked, so it stays
                    // current after moves.
                    onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                }
            }
        });
    }
}
