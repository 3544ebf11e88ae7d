/*
 * Lists one page of a gift ranking. onCreate puts the command and its flags into the arguments
 * before the base class starts, and each request carries the loadType argument as "type". Each row
 * shows the row's place, the nick and the value.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.url.URLParam;

import org.json.JSONObject;

/**
 * One page of the gift ranking (tool.getGiftRank): loadType 1 ranks who gave the most, 2 who
 * received the most.
 */
public class GiftRankFragment extends SimpleCmdListFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate so the command and flags are already in the arguments
        // when the base class starts. requireArguments throws if the fragment was made without a
        // Bundle.
        requireArguments().putAll(createArgs("tool.getGiftRank", true, true, true, getString(R.string.data_is_empty)));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addExtraParams(String cmd, URLParam params, int page) {
        super.addExtraParams(cmd, params, page);
        // A missing loadType reads as 0, so "type" is then sent as "0".
        params.put("type", String.valueOf(requireArguments().getInt("loadType")));
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.item_simple_rank;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type) {
        // The place is the adapter position plus one, so the first row reads 1.
        JSONObject row = (JSONObject) data;
        ((TextView) holder.getView(R.id.tv_number)).setText(String.valueOf(position + 1));
        ((TextView) holder.getView(R.id.tv_name)).setText(row.optString("nick"));
        ((TextView) holder.getView(R.id.tv_total)).setText(String.valueOf(row.optInt("value")));
    }
}
