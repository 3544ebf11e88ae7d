/*
 * Shows a ranking list that is handed in through setRankData; this fragment never loads it. The
 * data may arrive before or after the view exists. setRankData stores it and sets loaded, and
 * shows it at once only when the adapter already exists; otherwise onCreateView shows it once the
 * adapter is made. show fills the adapter and, when no rows are present, shows an empty text or a
 * network-error text depending on success.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.model.PopularPeople;
import com.utils.RecyclerViewHelper;

import java.util.ArrayList;

/**
 * One week of the popular-people ranking, as its screen hands it over; a failed load shows the
 * error text instead.
 */
public class PopularPeopleRankFragment extends BaseFragment {
    public BaseRecyclerAdapter adapter;
    public TextView emptyView;
    public ArrayList rankList;
    public boolean success;
    public boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_cmd_list, container, false);
        // Pull-to-refresh is turned off because there is nothing here for it to reload.
        view.findViewById(R.id.refresh_layout).setEnabled(false);
        emptyView = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        RecyclerViewHelper.setup(recyclerView);
        adapter = new BaseRecyclerAdapter(getContext()) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_simple_rank;
            }

            @Override
            public void bindItem(Holder holder, Object data, int position, int viewType) {
                PopularPeople people = (PopularPeople) data;
                ((TextView) holder.getView(R.id.tv_number)).setText(String.valueOf(position + 1));
                ((TextView) holder.getView(R.id.tv_name)).setText(people.nickname);
                ((TextView) holder.getView(R.id.tv_total)).setText(String.valueOf(people.score));
            }
        };
        recyclerView.setAdapter(adapter);
        // Covers data that setRankData stored before this view and adapter existed.
        if (loaded) {
            show();
        }
        return view;
    }

    public final void setRankData(ArrayList list, boolean success) {
        this.rankList = list;
        this.success = success;
        loaded = true;
        if (adapter != null) {
            show();
        }
    }

    public final void show() {
        adapter.setData(rankList);
        // The text is chosen before visibility. An empty list from a failed load shows the retry
        // message, and an empty successful one shows the empty message. With rows present the text
        // is hidden either way.
        emptyView.setText(success ? R.string.data_is_empty : R.string.net_error_to_retry);
        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
