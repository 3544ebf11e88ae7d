/*
 * Base for list rows: subclasses fill their views from one item and its position.
 */
package com.obtalin.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that binds one item.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, int position);
}
