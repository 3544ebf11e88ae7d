/*
 * Binds one row of a family ranking list and asks the adapter to open that family when the row is
 * tapped.
 */
package com.obtalin.family.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.obtalin.R;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.util.BaseHolder;

import adapters.FamilyRankAdapter;

/**
 * A ranked family: its place, picture, name and score.
 */
public class FamilyRankItemHolder extends BaseHolder<FamilyInfo> {
    public final RequestManager glide;
    public final FamilyRankAdapter adapter;

    public FamilyRankItemHolder(RequestManager glide, View itemView, FamilyRankAdapter adapter) {
        super(itemView);
        this.glide = glide;
        this.adapter = adapter;
        // The position is read when the row is tapped, not when it is bound, so it reflects where
        // the row is at that moment.
        itemView.setOnClickListener(v -> adapter.openFamily(getBindingAdapterPosition()));
    }

    @Override
    public void bind(FamilyInfo item, int position) {
        ((TextView) itemView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.name);
        ((TextView) itemView.findViewById(R.id.tv_detail)).setText(
                itemView.getContext().getString(R.string.family_item_format, item.id, item.memberNum, item.memberLimit, item.score));
        // The default avatar shows while the picture loads.
        glide.load(item.pic).placeholder(R.drawable.default_avatar).into((ImageView) itemView.findViewById(R.id.img_family));
    }
}
