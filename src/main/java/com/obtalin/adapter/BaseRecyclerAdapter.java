/*
 * Maps adapter positions onto data: an optional headerView takes position 0 and an optional
 * footerView takes the last position. Every other position is a data row, shifted by one when a
 * header exists. Rows get their layout from getItemLayout and their content from bindItem with the
 * data index. Holder caches the views a subclass looks up.
 */
package com.obtalin.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a data list: subclasses name each row's layout and bind a row's data.
 * An optional header view comes before the rows.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.Holder> {
    /**
     * Negative, so they never clash with the row type 0 that getItemViewType gives.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;

    public final Context context;
    public List data = new ArrayList();
    public View headerView;
    /** An optional view after the rows. */
    public View footerView;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayout(int viewType);

    public abstract void bindItem(Holder holder, Object data, int position, int viewType);

    public final Context getContext() {
        return context;
    }

    public final void setData(List data) {
        // A null list becomes an empty one; a given list is kept, not copied, so later changes to
        // it show on the next notify.
        this.data = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public final <T> T getItem(int position) {
        // Out of range gives null; the cast is unchecked, so a wrong T fails at the caller's
        // assignment.
        return position >= 0 && position < data.size() ? (T) data.get(position) : null;
    }

    public final int getDataCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return data.size() + (headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // With 3 items, a header and a footer there are 5 positions: 0 is the header, 4 the footer
        // and 1-3 rows of type 0.
        return footerView != null && position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new Holder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new Holder(footerView);
        }
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            // Position 2 with a header is data index 1; the index is fixed at bind time and is
            // what the click reports.
            final int index = headerView != null ? position - 1 : position;
            bindItem(holder, data.get(index), index, viewType);
            // The click is set only when a listener exists at bind time; a listener set later
            // reaches only rows bound after it.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, index));
            }
        }
    }

    /** Hears a click on a row, by its data position. */
    public abstract static class SimpleRecyclerItemClickListener implements OnItemClickListener {
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final SparseArray<View> views = new SparseArray<>();

        public Holder(View itemView) {
            super(itemView);
        }

        public final View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
