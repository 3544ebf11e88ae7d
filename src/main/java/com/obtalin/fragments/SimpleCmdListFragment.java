package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.pulltorefresh.PullToRefreshRecyclerView;
import com.obtalin.family.views.TipContentView;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.RecyclerViewHelper;

import org.json.JSONObject;

import java.util.List;

/**
 * A list loaded with one command (argument "cmd"): at once when "autoLoad", 20 a page with more
 * on pulling up when "pageable", again on pulling down when "refreshable"; "emptyTip" when empty.
 */
public abstract class SimpleCmdListFragment extends BaseFragment implements HttpJsonTask.HttpResponseHandler,
        PullToRefreshBase.OnRefreshListener2<RecyclerView>, LoadingLayout.OnReLoadCallBack {
    public static final int PAGE_SIZE = 20;

    public BaseRecyclerAdapter adapter;
    public LoadingLayout loadingLayout;
    public PullToRefreshRecyclerView refreshView;
    public int page;

    public static Bundle buildArguments(String cmd, boolean autoLoad, boolean pageable, boolean refreshable, String emptyTip) {
        Bundle args = new Bundle();
        args.putString("cmd", cmd);
        args.putBoolean("autoLoad", autoLoad);
        args.putBoolean("pageable", pageable);
        args.putBoolean("refreshable", refreshable);
        args.putString("emptyTip", emptyTip);
        return args;
    }

    public abstract int getItemLayout(int viewType);

    public abstract void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int viewType);

    /** The rows of a reply's data. */
    public abstract List parseList(JSONObject data);

    /** Adds the fragment's own parameters to the command. */
    public void addParams(URLParam param) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_simple_cmd_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);
        ((TipContentView) loadingLayout.getEmptyView()).setTipText(args.getString("emptyTip"));
        refreshView = view.findViewById(R.id.list);
        boolean pageable = args.getBoolean("pageable");
        boolean refreshable = args.getBoolean("refreshable");
        refreshView.setMode(pageable && refreshable ? PullToRefreshBase.Mode.BOTH : pageable
                ? PullToRefreshBase.Mode.PULL_FROM_END : refreshable ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnRefreshListener(this);
        RecyclerViewHelper.initList(refreshView.getRefreshableView());
        adapter = new BaseRecyclerAdapter(requireContext()) {
            @Override
            public int getItemLayout(int viewType) {
                return SimpleCmdListFragment.this.getItemLayout(viewType);
            }

            @Override
            public void bindItem(Holder holder, Object data, int position, int viewType) {
                SimpleCmdListFragment.this.bindItem(holder, data, position, viewType);
            }
        };
        refreshView.getRefreshableView().setAdapter(adapter);
        if (args.getBoolean("autoLoad")) {
            onReload();
        }
    }

    public final void load(int page) {
        this.page = page;
        URLParam param = new URLParam(requireArguments().getString("cmd"));
        if (requireArguments().getBoolean("pageable")) {
            param.put("page", String.valueOf(page));
            param.put("qty", String.valueOf(PAGE_SIZE));
        }
        addParams(param);
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public void onReload() {
        loadingLayout.showLoading();
        load(0);
    }

    @Override
    public final void U() {
        load(0);
    }

    @Override
    public final void n() {
        load(page + 1);
    }

    @Override
    public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        if (getView() == null) {
            return;
        }
        refreshView.onRefreshComplete();
        Response response = new Response(data);
        if (!response.isSuccess()) {
            if (page == 0) {
                loadingLayout.showFailure();
            } else {
                page--;
            }
            return;
        }
        List items = parseList(response.data);
        if (page == 0) {
            adapter.data.clear();
        }
        adapter.data.addAll(items);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }
}
