package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.url.URLParam;
import com.obtalin.util.StatusCodeUtils;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list filled page by page from one server command. The arguments (createArgs) name the
 * command, whether page 1 loads when the view is made, whether further pages load at the end of
 * the list, whether a pull refreshes it, and the text shown when it is empty.
 */
public abstract class SimpleCmdListFragment extends BaseFragment implements HttpJsonTask.HttpResponseHandler {
    public String cmd;
    public boolean autoLoad;
    public boolean paging;
    public boolean refreshable;
    public String emptyTip;
    public int page;
    public boolean loading;
    public ListLayout listLayout;
    public ListAdapter adapter;

    public static Bundle createArgs(String cmd, boolean autoLoad, boolean paging, boolean refreshable, String emptyTip) {
        Bundle args = new Bundle();
        args.putString("CMD", cmd);
        args.putBoolean("AUTO_LOAD", autoLoad);
        args.putBoolean("PAGING", paging);
        args.putBoolean("REFRESHABLE", refreshable);
        args.putString("EMPTY_TIP", emptyTip);
        return args;
    }

    public static class ListLayout {
        public SwipeRefreshLayout refreshLayout;
        public RecyclerView recyclerView;
        public TextView emptyView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        cmd = args.getString("CMD");
        autoLoad = args.getBoolean("AUTO_LOAD");
        paging = args.getBoolean("PAGING");
        refreshable = args.getBoolean("REFRESHABLE");
        emptyTip = args.getString("EMPTY_TIP");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_cmd_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view, savedInstanceState);
    }

    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        listLayout = new ListLayout();
        listLayout.refreshLayout = view.findViewById(R.id.refresh_layout);
        listLayout.recyclerView = view.findViewById(R.id.list);
        listLayout.emptyView = view.findViewById(R.id.tv_empty);
        listLayout.emptyView.setText(emptyTip);
        adapter = new ListAdapter(this);
        listLayout.recyclerView.setLayoutManager(createLayoutManager(getActivity()));
        listLayout.recyclerView.setAdapter(adapter);
        listLayout.refreshLayout.setEnabled(refreshable);
        listLayout.refreshLayout.setOnRefreshListener(() -> loadPage(1));
        if (autoLoad) {
            loadPage(1);
        }
    }

    public RecyclerView.LayoutManager createLayoutManager(FragmentActivity activity) {
        return new LinearLayoutManager(activity);
    }

    /** The view type of the row showing data index position. */
    public int getItemSpanType(int position) {
        return 0;
    }

    public abstract int getItemLayout(int type);

    public abstract void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type);

    public void addExtraParams(String cmd, URLParam params, int page) {
        params.put("page", String.valueOf(page));
    }

    /** The rows of a reply (null when none came): by default the objects of its data's list. */
    public ArrayList parseRankList(JSONObject data) {
        ArrayList<JSONObject> list = new ArrayList<>();
        Response response = new Response(data);
        if (response.isSuccess()) {
            JSONArray array = response.data == null ? null : response.data.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    list.add(array.optJSONObject(i));
                }
            }
        } else {
            StatusCodeUtils.showError(response);
        }
        return list;
    }

    public final void loadPage(int page) {
        loading = true;
        URLParam param = new URLParam(cmd);
        addExtraParams(cmd, param, page);
        HttpJsonTask task = new HttpJsonTask(page, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public void onHttpResponse(int page, int statusCode, JSONObject data) {
        loading = false;
        if (getView() == null) {
            return;
        }
        listLayout.refreshLayout.setRefreshing(false);
        ArrayList list = parseRankList(data);
        if (data == null || !new Response(data).isSuccess()) {
            adapter.setFooter(false);
            adapter.notifyDataSetChanged();
            return;
        }
        this.page = page;
        if (page == 1) {
            adapter.data = new ArrayList();
        }
        adapter.data.addAll(list);
        // Another page may follow as long as the last one brought rows.
        adapter.setFooter(paging && !list.isEmpty());
        adapter.notifyDataSetChanged();
        listLayout.emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The rows, with the fragment's header and, while more pages may come, a footer whose
     * showing loads the next page.
     */
    public static class ListAdapter extends BaseRecyclerAdapter {
        public static final int TYPE_FOOTER = -2;
        public final SimpleCmdListFragment fragment;
        public View footerView;

        public ListAdapter(SimpleCmdListFragment fragment) {
            super(fragment.getContext());
            this.fragment = fragment;
        }

        public final void setFooter(boolean show) {
            if (show && footerView == null) {
                TextView footer = new TextView(getContext());
                footer.setText(R.string.loading);
                footerView = footer;
            } else if (!show) {
                footerView = null;
            }
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + (footerView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (footerView != null && position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            int type = super.getItemViewType(position);
            return type == TYPE_HEADER ? type : fragment.getItemSpanType(headerView != null ? position - 1 : position);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_FOOTER ? new Holder(footerView) : super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (getItemViewType(position) != TYPE_FOOTER) {
                super.onBindViewHolder(holder, position);
            } else if (!fragment.loading) {
                fragment.loadPage(fragment.page + 1);
            }
        }

        @Override
        public int getItemLayout(int viewType) {
            return fragment.getItemLayout(viewType);
        }

        @Override
        public void bindItem(Holder holder, Object data, int position, int viewType) {
            fragment.bindItem(holder, data, position, viewType);
        }
    }
}
