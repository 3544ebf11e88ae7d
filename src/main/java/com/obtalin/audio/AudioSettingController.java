/*
 * Shows audio setting presets in a horizontal RecyclerView with an "add" footer and a check mark
 * on the item whose id equals the adapter's selectedId. Subclasses supply the list, the add
 * action, the current setting and how to apply one, while the constructor wires the adapter,
 * footer and click listeners. Selection is held as an id and mapped to positions by linear search.
 */
package com.obtalin.audio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.model.AudioSettingInfo;
import com.utils.RecyclerViewHelper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public abstract class AudioSettingController<T extends AudioSettingInfo> {
    public final BaseFragment fragment;
    public final RecyclerView recyclerView;
    public final SettingAdapter<T> adapter;

    /**
     * Sizes the RecyclerView to the footer's measured height before data is set, so the strip is
     * one item tall.
     */
    public AudioSettingController(BaseFragment fragment, RecyclerView recyclerView, long selectedId) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;

        RecyclerViewHelper.setupHorizontal(recyclerView);

        adapter = new SettingAdapter<>(fragment);
        adapter.selectedId = selectedId;

        View addView = View.inflate(recyclerView.getContext(), R.layout.item_audio_setting, null);

        ImageView imageView = addView.findViewById(R.id.image);
        TextView textView = addView.findViewById(R.id.text);

        imageView.setImageResource(R.drawable.photo_add_icon);
        textView.setText(R.string.audio_setting_add);

        addView.setOnClickListener(new AddSettingClickListener(this));

        // Measure specs of 0 are UNSPECIFIED, so the footer reports its natural size from its
        // layout.
        addView.measure(0, 0);
        adapter.footerView = addView;

        addView.getMeasuredWidth();
        int height = addView.getMeasuredHeight();

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = height;
        recyclerView.setLayoutParams(params);

        adapter.setData(getSettingList());
        adapter.onItemClickListener = new SettingItemClickListener(this);

        recyclerView.setAdapter(adapter);
    }

    public abstract void onAddClick();

    public abstract T getCurrentSetting();

    public abstract ArrayList getSettingList();

    public abstract void applySetting(T info);

    /**
     * With no selection, selects and returns the first item; since findSelectedItem returns null
     * for ids of 0 or below, such ids also fall back to the first item.
     */
    public final T getSelectedInfo() {
        AudioSettingInfo selected = adapter.findSelectedItem();
        // When nothing is selected, return first item.
        if (selected == null) {
            selected = (AudioSettingInfo) adapter.getItem(0);
            adapter.setSelectedId(selected.id);
        }
        return (T) selected;
    }

    /**
     * Keeps the selection as an id rather than a position, so rows are found again by id when the
     * check mark moves.
     */
    public static final class SettingAdapter<T extends AudioSettingInfo> extends BaseRecyclerAdapter {
        public long selectedId;

        public SettingAdapter(Fragment frag) {
            super(frag.getContext());
        }

        @Override
        public final void bindItem(BaseRecyclerAdapter.Holder holder, Object obj, int position, int fullPosition) {
            AudioSettingInfo sInfo = (AudioSettingInfo) obj;

            ImageView imageView = (ImageView) holder.getView(R.id.image);
            ImageView checkView = (ImageView) holder.getView(R.id.check_icon);
            TextView textView = (TextView) holder.getView(R.id.text);

            Glide.with(context).load(sInfo.isCustom() ? R.drawable.reverb_custom : sInfo.iconRes)
                    .into(imageView);
            textView.setText(sInfo.name);
            checkView.setVisibility(sInfo.id == selectedId ? View.VISIBLE : View.GONE);
        }

        @Override
        public final int getItemLayout(int position) {
            return R.layout.item_audio_setting;
        }

        /**
         * Ids of 0 or below mean no selection and return null without scanning.
         */
        public final T findSelectedItem() {
            if (selectedId > 0) {
                for (T value : (List<T>) data) {
                    if (value.id == selectedId) {
                        return value;
                    }
                }
            }
            return null;
        }

        /**
         * Rebinds the old and new rows so their check marks update; returns true only when the id
         * changed and the new id is in the list.
         */
        public final boolean setSelectedId(long id) {
            if (selectedId != id) {
                long lastId = selectedId;
                selectedId = id;
                // Update last selected if visible
                if (lastId > 0) {
                    int position = indexOfId(lastId);
                    if (position != -1) {
                        notifyItemChanged(position);
                    }
                }
                // Update selected if visible
                int position = indexOfId(selectedId);
                if (position != -1) {
                    notifyItemChanged(position);
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first position whose id matches, or -1; duplicate ids resolve to the first.
         */
        public final int indexOfId(long id) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                if (((T) data.get(i)).id == id) {
                    return i;
                }
            }
            return -1;
        }
    }
}
