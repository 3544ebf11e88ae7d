/*
 * Shows dataList as image cells. Outside manage mode it adds one trailing cell at position
 * dataList.size() that opens the picker, whose result goes to pickerListener. Each cell is a
 * FrameLayout with a cover image and a text mark, looked up by id at bind time. In manage mode a
 * tap toggles the photo's id in selectedIds and redraws only that cell. selectedIds is never
 * created here, so the owner must assign it before manageMode is turned on.
 */
package com.obtalin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.activity.PictureActivity;
import com.obtalin.model.PhotoInfo;
import com.obtalin.util.PhotoPickerHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * My photo wall: the photos, then an "add" cell that picks new ones. In manage mode a tap
 * selects or unselects a photo; otherwise it opens the photos full screen.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The screen the wall belongs to. */
    public interface Listener {
    }

    public final BaseActivity activity;
    public ArrayList<PhotoInfo> dataList = new ArrayList<>();
    /**
     * Keyed by photo id, not position; read and changed only while manageMode is true.
     */
    public HashSet<Integer> selectedIds;
    public PhotoInfo addPhotoItem;
    public Listener listener;
    public PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia> pickerListener;
    public boolean manageMode;

    public PhotoAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /** The position of the photo with this id, or -1. */
    public final int indexOfPhoto(int id) {
        // Linear scan that returns the first match.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // With 4 photos this gives 5 items outside manage mode, the add cell being position 4, and
        // 4 items in manage mode.
        return dataList.size() + (manageMode ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setId(R.id.iv_cover);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image height is a fixed 200 pixels.
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        TextView mark = new TextView(activity);
        mark.setId(R.id.tv_title);
        mark.setTextColor(0xff333333);
        mark.setBackgroundColor(0xccffffff);
        cell.addView(mark);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageView image = holder.itemView.findViewById(R.id.iv_cover);
        TextView mark = holder.itemView.findViewById(R.id.tv_title);
        // This position exists only outside manage mode, because only then does getItemCount count
        // the extra cell.
        if (position == dataList.size()) {
            image.setImageResource(R.drawable.icon_add_photo);
            mark.setText(R.string.add_photo);
            mark.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up to 9 images can be picked per call; the result goes to pickerListener.
                    PhotoPickerHelper.selectImages(activity, 9, pickerListener);
                }
            });
            return;
        }
        final PhotoInfo photo = dataList.get(position);
        Glide.with(activity).load(photo.thumbnail).into(image);
        mark.setText(R.string.selected);
        // The same TextView that labels the add cell is reused here as the selected badge, so its
        // visibility must be set on every bind.
        mark.setVisibility(manageMode && selectedIds.contains(photo.id) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageMode) {
                    // Passes the tapped position and the whole list, so the viewer can page
                    // through every photo.
                    PictureActivity.start2(position, dataList);
                } else {
                    // remove returns false when the id was absent, so one call toggles it: a
                    // selected id is dropped and an unselected one is added.
                    if (!selectedIds.remove(photo.id)) {
                        selectedIds.add(photo.id);
                    }
                    notifyItemChanged(position);
                }
            }
        });
    }
}
