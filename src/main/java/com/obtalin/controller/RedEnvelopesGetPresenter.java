/*
 * Builds a list adapter over recordList and attaches it to the activity's recycler view when start
 * is called. view and recordList are assigned from outside and must be set before start. Each row
 * reuses the simple rank layout and shows the opener's nick with a formatted line of item name and
 * quantity.
 */
package com.obtalin.controller;

import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.activity.RedEnvelopesGetActivity;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.model.gson.RedEnvelopesRecordInfo;

/**
 * Lists who opened the red packet and what each got, from the records handed to the screen.
 */
public class RedEnvelopesGetPresenter {
    public final int flags;
    public RedEnvelopesGetActivity view;
    /**
     * This is a raw list; each element is cast to RedEnvelopesRecordInfo when its row is bound.
     */
    public java.util.List recordList;

    public RedEnvelopesGetPresenter(int flags) {
        this.flags = flags;
    }

    public final void start() {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(view) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_simple_rank;
            }

            @Override
            public void bindItem(Holder holder, Object data, int position, int viewType) {
                // A record of any other type would fail this cast while binding.
                RedEnvelopesRecordInfo record = (RedEnvelopesRecordInfo) data;
                ((TextView) holder.getView(R.id.tv_name)).setText(record.nick);
                ((TextView) holder.getView(R.id.tv_content)).setText(
                        view.getString(R.string.red_envelopes_item_format, record.itemName, record.itemQty));
            }
        };
        // Data is set before the adapter is attached, so the first layout pass already has the
        // rows.
        adapter.setData(recordList);
        view.recyclerView.setAdapter(adapter);
    }
}
