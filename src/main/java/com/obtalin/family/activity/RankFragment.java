/*
 * Base fragment for ranking lists. It inflates frag_family_rank, binds the LoadingLayout and
 * RecyclerView, and sets up a 7-span grid in which the top three entries take 2, 3 and 2 spans. It
 * then calls initView and starts the first load. Subclasses supply loadData, initView and the view
 * holders; the tip button and the LoadingLayout reload callback both call loadData again.
 */
package com.obtalin.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.LoadingLayout;
import com.obtalin.family.views.TipContentView;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.util.BaseHolder;
import com.utils.RecyclerViewHelper;

import adapters.FamilyRankAdapter;

public abstract class RankFragment<T> extends BaseFragment implements TipContentView.OnTipViewHandler, LoadingLayout.OnReLoadCallBack {

    public RecyclerView recyclerView;
    public LoadingLayout loadingLayout;
    /**
     * Set by the subclass; the span lookup reads it on every layout pass, and null makes every row
     * full width.
     */
    public FamilyRankAdapter adapter;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_family_rank, container, false);
    }

    /**
     * Returns null by default; subclasses that bind rows override it.
     */
    public BaseHolder createViewHolder(ViewGroup parent, int viewType, int layoutId) {
        return null;
    }

    @Override
    public final void onTipButtonClick(View view) {
        // The loading state is shown before loadData so the user sees the retry take effect.
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
        loadData();
    }

    @Override
    public void onReload() {
        loadData();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);

        recyclerView = view.findViewById(R.id.list);
        RecyclerViewHelper.setup(recyclerView);
        // Seven spans let the top row be split 2/3/2, with the middle entry wider.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 7, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Reads back the manager just installed so the span lookup can be attached to it.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // the first three entries share one row; header, footer and the rest take the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public final int getSpanSize(int position) {
                // With three or fewer data items every row is full width. With a header and 10
                // items: position 0 takes 7, positions 1, 2 and 3 take 2, 3 and 2, later rows
                // reach the final return 7, and a footer in the last position also takes 7.
                if (adapter != null && adapter.getDataCount() > 3) {
                    if (adapter.hasHeader() && position == 0) {
                        return 7;
                    }
                    if (adapter.footerView != null && position == adapter.getItemCount() - 1) {
                        return 7;
                    }
                    if (adapter.hasHeader()) {
                        if (position < 1) {
                            return 7;
                        } else {
                            switch (position - 1) {
                                case 0:
                                case 2:
                                    return 2;
                                case 1:
                                    return 3;
                            }
                        }
                    } else {
                        switch (position) {
                            case 0:
                            case 2:
                                return 2;
                            case 1:
                                return 3;
                        }
                    }
                }
                return 7;
            }
        });
        // initView runs before the first load, and the loading view is shown before the request
        // goes out.
        initView();
        if (loadingLayout == null) {
            loadData();
        } else {
            loadingLayout.showLoading();
            loadData();
        }
    }

    public abstract void loadData();

    public abstract void initView();
}
