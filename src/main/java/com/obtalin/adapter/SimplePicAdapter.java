/*
 * Each cell is a bare ImageView of fixed height that Glide fills with the photo's thumbnail. A tap
 * hands the tapped position and the whole list to PictureActivity.start2. A null photoList gives
 * no cells.
 */
package com.obtalin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtalin.activity.PictureActivity;
import com.obtalin.model.PhotoInfo;

import java.util.ArrayList;

/**
 * A user's photos as a grid of thumbnails; a tap opens them full screen at that photo.
 */
public class SimplePicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public ArrayList<PhotoInfo> photoList;

    public SimplePicAdapter(Activity activity, ArrayList<PhotoInfo> photos) {
        this.activity = activity;
        this.photoList = photos;
    }

    @Override
    public int getItemCount() {
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RecyclerView.LayoutParams fit because the ImageView is the item view itself; its height
        // is 240 pixels.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // itemView is the ImageView created in onCreateViewHolder, so the cast always holds.
        Glide.with(activity).load(photoList.get(position).thumbnail).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed along with the whole list.
                PictureActivity.start2(position, photoList);
            }
        });
    }
}
