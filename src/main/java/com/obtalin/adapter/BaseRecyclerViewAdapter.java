package com.obtalin.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * A list adapter of a screen, with the screen's image loader.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;

    public BaseRecyclerViewAdapter(Activity activity) {
        this.activity = activity;
    }

    public final RequestManager getRequestManager() {
        return Glide.with(activity);
    }
}
