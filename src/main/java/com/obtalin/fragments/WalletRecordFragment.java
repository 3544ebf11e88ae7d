/*
 * Shows a paged list of coin records using the shared list-fragment machinery. onCreate adds the
 * command and the empty-list text to the arguments, addExtraParams adds the balance type to each
 * page request, and bindItem fills a rank-style row from each JSON record.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.url.URLParam;

import org.json.JSONObject;

/**
 * The records of one balance (tool.getCoinRecords): type 3 gold, 2 diamonds. The list loads its
 * own pages; presenter is that loader once the list exists.
 */
public class WalletRecordFragment extends SimpleCmdListFragment {
    public SimpleCmdListFragment presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The command and list options are merged into the caller's bundle before super.onCreate
        // runs; the caller must still supply a bundle, since requireArguments fails without one,
        // and that bundle carries the "type" used by addExtraParams.
        requireArguments().putAll(createArgs("tool.getCoinRecords", true, true, true, getString(R.string.wallet_no_record)));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        presenter = this;
    }

    @Override
    public void addExtraParams(String cmd, URLParam params, int page) {
        super.addExtraParams(cmd, params, page);
        params.put("type", String.valueOf(requireArguments().getInt("type")));
    }

    public final void showRefreshing(boolean refreshing) {
        listLayout.refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.item_simple_rank;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type) {
        JSONObject record = (JSONObject) data;
        ((TextView) holder.getView(R.id.tv_name)).setText(record.optString("desc"));
        ((TextView) holder.getView(R.id.tv_content)).setText(record.optString("time"));
        // Positive amounts get a plus sign, so 50 shows "+50", while -20 and 0 stay "-20" and "0".
        int amount = record.optInt("amount");
        ((TextView) holder.getView(R.id.tv_total)).setText(amount > 0 ? "+" + amount : String.valueOf(amount));
    }
}
