/*
 * Binds contribution-ranking rows through the shared member row, with a detail line giving the
 * rank and the contribution.
 */
package com.obtalin.family.adapter;

import android.content.Context;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;

import org.json.JSONObject;

/**
 * Members by what they contributed, most first ({uid, nick, devote}).
 */
public class FamilyDevoteRankAdapter extends BaseRecyclerAdapter {
    public FamilyDevoteRankAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_user_row;
    }

    @Override
    public void bindItem(Holder holder, Object data, int position, int viewType) {
        JSONObject member = (JSONObject) data;
        // The rank is position plus one, so the first row reads rank 1; the list must already be
        // in ranking order.
        FamilyMemberAdapter.bindMember(holder, member,
                getContext().getString(R.string.family_devote_format, position + 1, member.optInt("devote")));
    }
}
