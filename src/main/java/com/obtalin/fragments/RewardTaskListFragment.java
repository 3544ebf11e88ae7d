/*
 * Configures SimpleCmdListFragment through its arguments to list reward tasks. Each JSON row
 * becomes an ActionInfo, shown as a title, tips and a button whose text and enabled state come
 * from the task. Each button carries its ActionInfo as its tag, ready for RewardTaskClickListener.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;

import app.deepvoice.admob.ActionExecutorManager;
import app.deepvoice.admob.beans.ActionInfo;
import app.ui.handlers.RewardTaskClickListener;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reward tasks (task.getRewardTasks); each task's button runs its action through
 * actionManager.
 */
public class RewardTaskListFragment extends SimpleCmdListFragment {
    public final ActionExecutorManager actionManager = new ActionExecutorManager();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments are filled before super.onCreate because the base class reads them there.
        // Existing arguments are kept, and the list keys overwrite theirs.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        // With autoLoad and lazy on, the list loads on its first resume. With loadMore off, only
        // page 1 is fetched.
        requireArguments().putAll(createArgs("task.getRewardTasks", true, false, true, getString(R.string.data_is_empty)));
        super.onCreate(savedInstanceState);
    }

    @Override
    public ArrayList parseRankList(JSONObject data) {
        ArrayList<ActionInfo> list = new ArrayList<>();
        // The base parse handles failure and the extraction of the list, so an error reply gives
        // an empty list; only the conversion is added here.
        for (Object item : super.parseRankList(data)) {
            list.add(ActionInfo.fromJson((JSONObject) item));
        }
        return list;
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.item_text_button;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type) {
        ActionInfo info = (ActionInfo) data;
        ((TextView) holder.getView(R.id.tv_name)).setText(info.title);
        ((TextView) holder.getView(R.id.tv_content)).setText(info.tips);
        TextView button = (TextView) holder.getView(R.id.btn_status);
        button.setText(info.buttonText);
        button.setEnabled(info.enabled);
        button.setTag(info);
        button.setOnClickListener(new RewardTaskClickListener(this));
    }
}
