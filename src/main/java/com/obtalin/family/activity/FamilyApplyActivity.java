/*
 * Lists the pending join requests of one family and lets the viewer accept or refuse each one. The
 * list request and the accept/refuse request both reply through the same
 * LifeCycleResponseListener, and onSuccess tells them apart by the cmd in the request parameters.
 * A handled request triggers a fresh list load, which replaces the adapter's rows. Failures keep
 * whatever rows are shown and fall back to the error tip only when the list is empty.
 */
package com.obtalin.family.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.activity.LoadingListActivity;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.family.adapter.FamilyMemberAdapter;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.RcParamParser;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.TipHelper;
import com.utils.RecyclerViewHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A family's requests to join (extras "family_id", "type_apply"), for its managers to accept or
 * refuse: family.getApplyList, family.handleApply.
 */
public class FamilyApplyActivity extends LoadingListActivity implements OnResponseListener {
    public int familyId;
    public int applyType;
    public RecyclerView recyclerView;
    public ApplyAdapter adapter;
    public LifeCycleResponseListener listener;

    @Override
    public final String getActionBarTitle() {
        return getString(R.string.family_menu_check_join_request);
    }

    @Override
    public final View createContentView() {
        // Missing extras default to 0, which then goes out as familyId or type in every request.
        familyId = getIntent().getIntExtra("family_id", 0);
        applyType = getIntent().getIntExtra("type_apply", 0);
        // One listener serves every request of this screen, so onSuccess and onFailure must handle
        // both commands.
        listener = new LifeCycleResponseListener(this, this);
        recyclerView = new RecyclerView(this);
        RecyclerViewHelper.setup(recyclerView);
        adapter = new ApplyAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public final void loadData() {
        BaseDao.send(listener, "cmd", "family.getApplyList", "familyId", String.valueOf(familyId),
                "type", String.valueOf(applyType));
    }

    @Override
    public final void onTipRetry() {
        // Retrying from the error tip only reloads the list; a failed accept or refuse is not sent
        // again.
        showLoading();
        loadData();
    }

    public final void handle(int uid, boolean agree) {
        // agree goes out as "1" for accept and "0" for refuse; the reply arrives in onSuccess,
        // which then reloads the list.
        BaseDao.send(listener, "cmd", "family.handleApply", "familyId", String.valueOf(familyId),
                "targetUid", String.valueOf(uid), "agree", agree ? "1" : "0");
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        Response response = new Response(responseInfo.data);
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            // An error after rows are shown keeps them visible; only an empty screen switches to
            // the error tip.
            if (adapter.data.isEmpty()) {
                showErrorTip();
            }
            return;
        }
        // The cmd comes from the parameters the request was sent with, not from the reply body.
        if (new RcParamParser(responseInfo.params).getCmd().equals("family.handleApply")) {
            TipHelper.showTip(R.string.family_apply_handled, Toast.LENGTH_SHORT);
            loadData();
            return;
        }
        JSONArray list = response.data.optJSONArray("list");
        adapter.data.clear();
        // A missing or non-array "list" counts as no requests and leads to the empty tip.
        for (int i = 0; list != null && i < list.length(); i++) {
            adapter.data.add(list.optJSONObject(i));
        }
        adapter.notifyDataSetChanged();
        if (adapter.data.isEmpty()) {
            showEmptyTip();
        } else {
            showContent();
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        StatusCodeUtils.showNetError(errorInfo);
        if (adapter.data.isEmpty()) {
            showErrorTip();
        }
    }

    public final class ApplyAdapter extends BaseRecyclerAdapter {
        public ApplyAdapter() {
            super(FamilyApplyActivity.this);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_user_row;
        }

        @Override
        public void bindItem(Holder holder, Object data, int position, int viewType) {
            // Captured on each bind, so a row's buttons act on that row's applicant even after the
            // holder is reused.
            final int uid = ((JSONObject) data).optInt("uid");
            // Empty detail: request rows show only the picture and the name.
            FamilyMemberAdapter.bindMember(holder, (JSONObject) data, "");
            TextView accept = (TextView) holder.getView(R.id.btn);
            accept.setText(R.string.family_apply_accept);
            accept.setVisibility(View.VISIBLE);
            accept.setOnClickListener(v -> handle(uid, true));
            TextView refuse = (TextView) holder.getView(R.id.btn2);
            refuse.setVisibility(View.VISIBLE);
            refuse.setOnClickListener(v -> handle(uid, false));
        }
    }
}
