package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.ultraptr.mvc.RefreshView;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.RecyclerViewHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The rows one command lists, 20 a page: pulled down it loads again, scrolled to its end it loads
 * the next page. It loads by itself (autoLoad) when its view is made, or when lazy on its first
 * resume, that is when its pager first shows it.
 */
public class SimpleCmdListFragment extends BaseFragment implements HttpJsonTask.HttpResponseHandler {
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
    public RefreshView refreshView;
    public TextView emptyView;
    public BaseRecyclerAdapter adapter;

    public static Bundle createArgs(String cmd, boolean autoLoad, boolean loadMore, boolean lazy, String emptyTip) {
        Bundle args = new Bundle();
        args.putString("CMD", cmd);
        args.putBoolean("AUTO_LOAD", autoLoad);
        args.putBoolean("LOAD_MORE", loadMore);
        args.putBoolean("LAZY", lazy);
        args.putString("EMPTY_TIP", emptyTip);
        return args;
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
        View view = inflater.inflate(getLayoutId(), container, false);
        refreshView = view.findViewById(R.id.refresh_view);
        emptyView = view.findViewById(R.id.empty_tip);
        emptyView.setText(emptyTip != null ? emptyTip : getString(R.string.data_is_empty));
        RecyclerView list = refreshView.getRecyclerView();
        RecyclerViewHelper.setup(list);
        adapter = new BaseRecyclerAdapter(getContext()) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_discover_row;
            }

            @Override
            public void bindItem(Holder holder, Object data, int position, int viewType) {
                JSONObject row = (JSONObject) data;
                ((TextView) holder.getView(R.id.tv_name)).setText(row.optString("name", row.optString("nick")));
                ((TextView) holder.getView(R.id.tv_desc)).setText(row.has("name") ? row.optString("nick", row.optString("singer")) : "");
            }
        };
        list.setAdapter(adapter);
        refreshView.setEnabled(autoLoad);
        refreshView.setOnRefreshListener(this::refresh);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (loadMore && hasMore && !loading && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    load(page + 1);
                }
            }
        });
        if (autoLoad && !lazy) {
            refresh();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoLoad && lazy && !loaded && !loading) {
            refresh();
        }
    }

    public void refresh() {
        load(0);
    }

    /** Adds the parameters of this list to the request. */
    public void putParams(URLParam param) {
    }

    public final void load(int page) {
        loading = true;
        URLParam param = new URLParam(cmd).put("page", String.valueOf(page)).put("qty", "20");
        if (keyword != null) {
            param.put("keyword", keyword);
        }
        putParams(param);
        HttpJsonTask task = new HttpJsonTask(page, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public void onHttpResponse(int requestId, int statusCode, JSONObject json) {
        loading = false;
        if (getView() == null) {
            return;
        }
        refreshView.setRefreshing(false);
        Response response = new Response(json);
        if (!response.isSuccess()) {
            TipHelper.showTip(json == null ? getString(R.string.network_unavailable) : response.message, Toast.LENGTH_SHORT);
            return;
        }
        loaded = true;
        page = requestId;
        JSONArray list = response.data.optJSONArray("list");
        ArrayList rows = page == 0 ? new ArrayList() : new ArrayList(adapter.data);
        for (int i = 0; list != null && i < list.length(); i++) {
            rows.add(list.optJSONObject(i));
        }
        hasMore = list != null && list.length() >= 20;
        adapter.setData(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
