/*
 * Shows up to 1000 members of one family in a list and lets the current user remove those that
 * their type allows. refresh sends family.getMemberList through listener, and confirmRemove sends
 * family.removeMember once the user accepts the confirm dialog. Replies to both commands are
 * handled in onSuccess and onFailure, which tell them apart by the cmd read back from the request
 * parameters. A successful removal calls refresh, so the list is reloaded.
 */
package com.obtalin.family.presenter;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.family.activity.FamilyManageActivity;
import com.obtalin.family.adapter.FamilyMemberAdapter;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.RcParamParser;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeCycleListener;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.TipHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a family's members (family.getMemberList); the owner (type 1) may remove anyone else, a
 * manager (type 2) plain members (family.removeMember), each after a confirm.
 */
public class FamilyManagerPresenter implements LifeCycleListener, OnResponseListener {
    public FamilyManageActivity view;
    public FragmentActivity activity;
    public int familyId;
    /**
     * 1 for the owner and 2 for a manager; any other value makes canRemove refuse every member.
     */
    public int type;
    public LifeCycleResponseListener listener;
    public BaseRecyclerAdapter adapter;

    @Override
    public final boolean isActive() {
        // Assumes activity is a BaseActivity; any other activity throws ClassCastException here.
        return ((BaseActivity) activity).isActive();
    }

    public final void refresh() {
        // Page 0 with a size of 1000 fetches the list in a single request; there is no load-more.
        BaseDao.send(listener, "cmd", "family.getMemberList", "familyId", String.valueOf(familyId),
                "page", "0", "qty", "1000");
    }

    public final boolean canRemove(JSONObject member) {
        int role = member.optInt("role");
        // The current user is never removable. With type 1, anyone whose role is not 1 qualifies;
        // with type 2, only role 0 does. For example, type 2 with a member of role 2 gives false,
        // so that member's button is hidden.
        return member.optInt("uid") != UserInfoManager.getInstance().uid
                && (type == 1 ? role != 1 : type == 2 && role == 0);
    }

    public final void confirmRemove(final int uid) {
        final AlertDialog dialog = AlertDialog.newInstance(null, activity.getString(R.string.family_remove_member_confirm),
                activity.getString(R.string.ok), activity.getString(R.string.cancel), true);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then shows the loading dialog; the family.removeMember branch
                // of onSuccess or onFailure hides it again.
                dialog.dismissAllowingStateLoss();
                view.showLoadingDialog(true);
                BaseDao.send(listener, "cmd", "family.removeMember", "familyId", String.valueOf(familyId),
                        "targetUid", String.valueOf(uid));
            }
        });
        view.alertDialog = dialog;
        dialog.show(activity.getSupportFragmentManager(), "RemoveMemberDialog");
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        // Both commands reply here; the cmd taken from the request parameters says which one this
        // is.
        String cmd = new RcParamParser(responseInfo.params).getCmd();
        Response response = new Response(responseInfo.data);
        if (cmd.equals("family.removeMember")) {
            // The loading dialog from confirmRemove is hidden whatever the result.
            view.showLoadingDialog(false);
            if (response.isSuccess()) {
                TipHelper.showTip(R.string.family_member_removed, Toast.LENGTH_SHORT);
                // Reloads the whole list so the removed member drops out.
                refresh();
            } else {
                StatusCodeUtils.showResponseError(response);
            }
            return;
        }
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            // A failed list load switches to tab 3, the same as a network failure does in
            // onFailure.
            view.selectTab(3);
            return;
        }
        JSONArray list = response.data.optJSONArray("list");
        // Created on the first successful load and reused afterwards; later loads only refill its
        // data.
        if (adapter == null) {
            adapter = new MemberAdapter();
            view.recyclerView.setAdapter(adapter);
        }
        // Cleared before filling, so a refresh after a removal does not duplicate rows; a reply
        // with no list leaves the list empty.
        adapter.data.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            adapter.data.add(list.optJSONObject(i));
        }
        adapter.notifyDataSetChanged();
        // Tab 2 when no member came back, tab 0 otherwise.
        view.selectTab(adapter.data.isEmpty() ? 2 : 0);
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        StatusCodeUtils.showNetError(errorInfo);
        // A failed removal only hides the loading dialog and keeps the current list; any other
        // failed command switches to tab 3.
        if (new RcParamParser(errorInfo.params).getCmd().equals("family.removeMember")) {
            view.showLoadingDialog(false);
        } else {
            view.selectTab(3);
        }
    }

    public final class MemberAdapter extends BaseRecyclerAdapter {
        public MemberAdapter() {
            super(activity);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_user_row;
        }

        @Override
        public void bindItem(Holder holder, Object data, int position, int viewType) {
            final JSONObject member = (JSONObject) data;
            // The role label comes from the family_roles array, indexed by the member's role
            // number.
            FamilyMemberAdapter.bindMember(holder, member,
                    activity.getResources().getStringArray(R.array.family_roles)[member.optInt("role")]);
            View remove = holder.getView(R.id.btn);
            // Hidden with GONE when canRemove says no; the click listener is still set, but a gone
            // button cannot be tapped.
            remove.setVisibility(canRemove(member) ? View.VISIBLE : View.GONE);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid comes from the member bound to this row when the button was bound.
                    confirmRemove(member.optInt("uid"));
                }
            });
        }
    }
}
