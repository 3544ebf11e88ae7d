/*
 * Shows family members through the shared item_user_row layout and always adds one footer row
 * after them, built on a single LoadMoreView. getItemCount, getItemViewType, onCreateViewHolder
 * and onBindViewHolder together reserve the last position for that footer and keep it out of item
 * binding.
 */
package com.obtalin.family.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.component.LoadMoreView;

import org.json.JSONObject;

/**
 * A family's members ({uid, nick, role, devote}) with a load-more footer.
 */
public class FamilyMemberAdapter extends BaseRecyclerAdapter {
    public static final int TYPE_FOOTER = -2;
    public final LoadMoreView footer;

    public FamilyMemberAdapter(Context context) {
        super(context);
        footer = new LoadMoreView(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_user_row;
    }

    @Override
    public void bindItem(Holder holder, Object data, int position, int viewType) {
        // role indexes the family_roles array, so it must lie within that array's bounds; a
        // missing role reads as 0.
        bindMember(holder, (JSONObject) data, getContext().getResources()
                .getStringArray(R.array.family_roles)[((JSONObject) data).optInt("role")]);
    }

    /** A member row: picture, name and the given detail. */
    public static void bindMember(Holder holder, JSONObject member, String detail) {
        AvatarView avatar = (AvatarView) holder.getView(R.id.avatar);
        avatar.setUid(member.optInt("uid"));
        avatar.loadAvatar(avatar.getContext(), member.optInt("uid"));
        ((TextView) holder.getView(R.id.nick)).setText(member.optString("nick"));
        ((TextView) holder.getView(R.id.tv_detail)).setText(detail);
    }

    @Override
    public int getItemCount() {
        // The footer is counted even with no members, so an empty list still has one row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members the count is 4, so position 3 is the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : super.getItemViewType(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder wraps the same LoadMoreView instance.
        return viewType == TYPE_FOOTER ? new Holder(footer) : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            super.onBindViewHolder(holder, position);
        }
    }
}
