package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * The rows one command lists, 20 a page (page 1 first): pulled down it loads again, scrolled to
 * its end it loads the next page. It loads by itself (autoLoad) when its view is made, or when
 * lazy on its first resume, that is when its pager first shows it. The arguments (createArgs)
 * name the command, autoLoad, whether further pages load (loadMore), lazy and the text shown when
 * it is empty.
 */
public class SimpleCmdListFragment extends BaseFragment implements HttpJsonTask.HttpResponseHandler {
    public static final int PAGE_SIZE = 20;
    public String cmd;
    public boolean autoLoad = true;
    public boolean loadMore = true;
    public boolean lazy;
    public String emptyTip;
    /** Sent as "keyword" when set. */
    public String keyword;
    public int page;
    public boolean hasMore;
    public boolean loading;
    public boolean loaded;
    public ListLayout listLayout;
    public ListAdapter adapter;

    public static Bundle createArgs(String cmd, boolean autoLoad, boolean loadMore, boolean lazy, String emptyTip) {
        Bundle args = new Bundle();
        args.putString("CMD", cmd);
        args.putBoolean("AUTO_LOAD", autoLoad);
        args.putBoolean("LOAD_MORE", loadMore);
        args.putBoolean("LAZY", lazy);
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
        Bundle args = getArguments();
        if (args != null) {
            cmd = args.getString("CMD", cmd);
            autoLoad = args.getBoolean("AUTO_LOAD", autoLoad);
            loadMore = args.getBoolean("LOAD_MORE", loadMore);
            lazy = args.getBoolean("LAZY", lazy);
            emptyTip = args.getString("EMPTY_TIP", emptyTip);
        }
    }

    public int getLayoutId() {
        return R.layout.fragment_cmd_list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view, savedInstanceState);
    }

    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        listLayout = new ListLayout();
        listLayout.refreshLayout = view.findViewById(R.id.refresh_view);
        listLayout.recyclerView = view.findViewById(R.id.list);
        listLayout.emptyView = view.findViewById(R.id.empty_tip);
        listLayout.emptyView.setText(emptyTip != null ? emptyTip : getString(R.string.data_is_empty));
        adapter = new ListAdapter(this);
        adapter.onItemClickListener = (row, position) -> onItemClick(adapter.data.get(position), position);
        listLayout.recyclerView.setLayoutManager(createLayoutManager(getActivity()));
        listLayout.recyclerView.setAdapter(adapter);
        listLayout.refreshLayout.setEnabled(autoLoad);
        listLayout.refreshLayout.setOnRefreshListener(this::refresh);
        listLayout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (loadMore && hasMore && !loading && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadPage(page + 1);
                }
            }
        });
        if (autoLoad && !lazy) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoLoad && lazy && !loaded && !loading) {
            refresh();
        }
    }

    public RecyclerView.LayoutManager createLayoutManager(FragmentActivity activity) {
        return new LinearLayoutManager(activity);
    }

    /** The view type of the row showing data index position. */
    public int getItemSpanType(int position) {
        return 0;
    }

    /** A row's layout: by default a name over a line of detail. */
    public int getItemLayout(int type) {
        return R.layout.item_discover_row;
    }

    /** By default a row is a JSON object: its name (or nick), then who made it. */
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type) {
        JSONObject row = (JSONObject) data;
        ((TextView) holder.getView(R.id.tv_name)).setText(row.optString("name", row.optString("nick")));
        ((TextView) holder.getView(R.id.tv_desc)).setText(row.has("name") ? row.optString("nick", row.optString("singer")) : "");
    }

    /** A tap on the row of data index position; by default nothing. */
    public void onItemClick(Object data, int position) {
    }

    public void refresh() {
        loadPage(1);
    }

    /** Adds the parameters of this list to the request. */
    public void addExtraParams(String cmd, URLParam params, int page) {
        params.put("page", String.valueOf(page)).put("qty", String.valueOf(PAGE_SIZE));
        if (keyword != null) {
            params.put("keyword", keyword);
        }
    }

    /** The rows of a reply: by default the objects of its data's list; a failure is told. */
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
            StatusCodeUtils.showResponseError(response);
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
    public void onHttpResponse(int page, int statusCode, JSONObject json) {
        loading = false;
        if (getView() == null) {
            return;
        }
        listLayout.refreshLayout.setRefreshing(false);
        ArrayList rows = parseRankList(json);
        if (!new Response(json).isSuccess()) {
            return;
        }
        loaded = true;
        this.page = page;
        ArrayList all = page == 1 ? new ArrayList() : new ArrayList(adapter.data);
        all.addAll(rows);
        hasMore = rows.size() >= PAGE_SIZE;
        adapter.setData(all);
        listLayout.emptyView.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The rows, with the fragment's header; the fragment names each row's layout and binds it. */
    public static class ListAdapter extends BaseRecyclerAdapter {
        public final SimpleCmdListFragment fragment;

        public ListAdapter(SimpleCmdListFragment fragment) {
            super(fragment.getContext());
            this.fragment = fragment;
        }

        @Override
        public int getItemViewType(int position) {
            int type = super.getItemViewType(position);
            return type == TYPE_HEADER || type == TYPE_FOOTER ? type : fragment.getItemSpanType(headerView != null ? position - 1 : position);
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
