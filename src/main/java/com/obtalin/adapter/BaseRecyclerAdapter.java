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
    public static final int TYPE_HEADER = -1;

    public final Context context;
    public List data = new ArrayList();
    public View headerView;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayout(int viewType);

    public abstract void bindItem(Holder holder, Object data, int position, int viewType);

    public final Context getContext() {
        return context;
    }

    public final void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }

    public final Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public final int getDataCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return data.size() + (headerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? TYPE_HEADER : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new Holder(headerView);
        }
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_HEADER) {
            int index = headerView != null ? position - 1 : position;
            bindItem(holder, data.get(index), index, viewType);
        }
    }

    /** Hears a click on a row, by its data position. */
    public abstract static class SimpleRecyclerItemClickListener {
        public abstract void onItemClick(View view, int position);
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
