/*
 * Loads one ranking category and shows it in the grid built by RankFragment. loadData sends a
 * single "family._familyRankList" request for page 0. The reply comes back through onSuccess or
 * onFailure, which keep only that command and pass the result to handleResponse. handleResponse
 * parses FamilyInfo items, places them in the adapter and switches the LoadingLayout to content,
 * empty or error. The category comes from the "category_type" argument read in onCreate.
 */
package com.obtalin.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.http.Response;
import com.obtalin.family.dao.FamilyDao;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.RcParamParser;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.FamilyRankItemHolder;
import com.obtalin.family.utils.LifeResponseListener;
import com.obtalin.util.BaseHolder;
import com.obtalin.util.StatusCodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.FamilyRankAdapter;

public class FamilyRankFragment extends RankFragment<FamilyInfo> implements OnResponseListener {

    /**
     * Sent as the requested quantity; only page 0 is ever requested, so this is the whole list
     * size asked for.
     */
    public final int pageSize = 100;
    public int category;
    /**
     * Set when a request is sent and cleared at the end of handleResponse on every path, so
     * loadData calls made while a request is pending are dropped.
     */
    public boolean loading;

    @Override
    public final void initView() {
    }

    @Override
    public final BaseHolder createViewHolder(ViewGroup parent, int viewType, int layoutId) {
        // Glide is bound to this fragment, so image loads follow the fragment's lifecycle.
        return new FamilyRankItemHolder(Glide.with(this), LayoutInflater.from(parent.getContext()).inflate(layoutId, null), adapter);
    }

    @Override
    public final void loadData() {
        if (!loading) {
            loading = true;
            FamilyDao.getInstance();
            FragmentActivity activity = getActivity();
            // The reply is delivered to this fragment through the listener's callback field.
            LifeResponseListener listener = new LifeResponseListener();
            listener.activity = activity;
            listener.callback = this;
            // Parameters are flat key/value pairs: cmd, type (the category), page and qty.
            String[] params = new String[]{
                    "cmd", "family._familyRankList",
                    "type", String.valueOf(category),
                    "page", String.valueOf(0),
                    "qty", String.valueOf(pageSize)
            };
            BaseDao.send(listener, params);
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        // The request parameters echoed back in the reply identify the command; an empty or
        // unrelated command is ignored, and in that case the loading flag stays set.
        RcParamParser parser = new RcParamParser(errorInfo.params);
        String cmd = parser.getCmd();
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        if (cmd.equals("family._familyRankList")) {
            handleResponse(errorInfo, false);
        }
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        RcParamParser parser = new RcParamParser(responseInfo.params);
        String cmd = parser.getCmd();
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        if (cmd.equals("family._familyRankList")) {
            handleResponse(responseInfo.data, true);
        }
    }

    /**
     * data is the reply JSONObject when success is true and an ErrorInfo when it is false.
     */
    public final void handleResponse(Object data, boolean success) {
        if (success) {
            Response response = new Response((JSONObject) data);
            if (response.isSuccess()) {
                JSONArray jsonArray = response.data.optJSONArray("list");
                // A missing "list" counts as zero entries, which leads to the empty view.
                int length = jsonArray == null ? 0 : jsonArray.length();
                List<FamilyInfo> items = new ArrayList<>();
                for (int k = 0; k < length; k++) {
                    JSONObject json = jsonArray.optJSONObject(k);
                    // Null array entries are skipped rather than parsed.
                    if (json != null) {
                        FamilyInfo item = new FamilyInfo();
                        item.parse(json);
                        items.add(item);
                    }
                }
                // The adapter is recreated here after onDestroyView has cleared it.
                if (adapter == null) {
                    adapter = new FamilyRankAdapter(this, this);
                }
                // The adapter is reattached when the RecyclerView does not already hold it, for
                // example after the view has been rebuilt.
                if (recyclerView.getAdapter() != adapter) {
                    recyclerView.setAdapter(adapter);
                }
                // Each reply replaces the whole list rather than appending to it.
                adapter.items = items;
                adapter.notifyDataSetChanged();
                if (adapter == null || adapter.getItemCount() == 0) {
                    if (loadingLayout != null)
                        loadingLayout.showEmpty();
                } else {
                    if (loadingLayout != null)
                        loadingLayout.showContent();
                }
            } else {
                // 失败
                StatusCodeUtils.showResponseError(response);
                if (loadingLayout != null)
                    loadingLayout.showError();
            }
        } else {
            // 失败
            StatusCodeUtils.showNetError((ErrorInfo) data);
            if (loadingLayout != null)
                loadingLayout.showError();
        }
        // Cleared only after the views are updated, so the next loadData can send a new request.
        loading = false;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against missing arguments; in that case category stays 0.
        try {
            category = getArguments().getInt("category_type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter ties it to the destroyed view; the next reply builds a new one for
        // the new RecyclerView.
        adapter = null;
    }
}
