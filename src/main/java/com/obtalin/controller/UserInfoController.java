/*
 * Drives a user's space screen. It fills the header, gifts, titles and medals from a UserInfo,
 * loads the user's family on request, and handles the action buttons and a more menu for the
 * remark name, the blacklist and reporting. Profiles arrive through UserInfoCallback, family
 * replies through onSuccess and onFailure, and blacklist and remark replies through
 * onDataResponse. Follow and unfollow go out through SongDataMgr and come back as events 1039 and
 * 1040, which adjust the stored profile, the fan count and the button. isActive gates profile
 * updates, so a closed activity is not touched.
 */
package com.obtalin.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.activity.GiftListActivity;
import com.obtalin.activity.MessageFeedbackActivity;
import com.obtalin.activity.PhotoActivity;
import com.obtalin.activity.PhotoAlbumActivity;
import com.obtalin.activity.PublishedChorusActivity;
import com.obtalin.activity.UserInfoActivity;
import com.obtalin.adapter.MedalAdapter;
import com.obtalin.adapter.UserTitleAdapter;
import com.obtalin.component.AvatarPlusView;
import com.obtalin.component.LoadingLayout;
import com.obtalin.event.ClientEvent;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeCycleListener;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.family.views.FamilyDynamicHeaderView;
import com.obtalin.im.fragments.AttenDialogFragment;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.GiftCardCell;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.TipHelper;
import com.utils.FinityItemLayout;
import com.utils.ImageCell;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user's space apart from the works list: the profile, gifts, honours, family, follow and
 * unfollow, the remark name and the blacklist.
 */
public class UserInfoController implements View.OnClickListener, OnResponseListener, LifeCycleListener,
        OnDataCallBack {
    public UserInfoActivity activity;
    /**
     * The user whose space this is. It is compared with the logged-in uid to tell whether this is
     * my own space.
     */
    public int uid;
    /**
     * The last profile received, null until the first one arrives. The click and event handlers
     * check it before use.
     */
    public UserInfo userInfo;
    public boolean noData;
    public int pageIndex;
    public boolean needLoadFamily;
    /**
     * Cleared when a family reply or failure arrives.
     */
    public boolean familyLoading;
    /**
     * Tracks whether this user is in my blacklist. It picks the menu label and which blacklist
     * command is sent, and changes only when a reply confirms it.
     */
    public boolean inBlacklist;
    public int friendState;
    public int statusBarHeight;
    public UserInfoCallback userInfoCallback;
    public UserInfoManager userInfoManager;
    public SongDataMgr2 songDataMgr;
    public DataResponseListener dataListener;
    public LifeCycleResponseListener responseListener;
    public ImageCell imageCell;
    public GiftCardCell giftCardCell;
    public UserTitleAdapter titleAdapter;
    public MedalAdapter medalAdapter;

    public ImageView agentLevelView;
    public TextView singerPriceView;
    public LinearLayout menu1Layout;
    public LinearLayout menu2Layout;
    public View v_family_divider;
    public LoadingLayout familyLoadingLayout;
    public FamilyDynamicHeaderView familyHeaderView;
    public TextView familyNumView;
    public FinityItemLayout memberLayout;
    public FinityItemLayout giftLayout;
    public LinearLayout honorLayout;
    public ImageView bgView;
    public View actionBox;
    public TextView attentionButton;
    public View attentionLayout;
    public TextView productionTab;
    public TextView productionTab2;
    public TextView honorTab;
    public TextView honorTab2;
    public TextView titleView;
    public RecyclerView designationList;
    public View honorLoadingView;
    public RecyclerView honorList;
    public AvatarPlusView avatarView;
    public ImageView genderView;
    public TextView nameView;
    public ImageView popularityView;
    public TextView focusNumView;
    public TextView fansNumView;
    public TextView rcIdView;
    public ImageView levelView;
    public TextView focusButton;
    public View moreView;
    public TextView checkInView;
    public TextView addressView;
    public TextView ageView;

    /** Profiles that arrive for this user are shown. */
    public static class UserInfoCallback implements UserInfoManager.OnUserInfoUpdateListener {
        public final UserInfoController controller;

        public UserInfoCallback(UserInfoController controller) {
            this.controller = controller;
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo info) {
            // Updates for other uids, null profiles or an inactive screen are dropped.
            if (info != null && uid == controller.uid && controller.isActive()) {
                controller.userInfo = info;
                controller.updateUserInfo(info);
            }
        }
    }

    @Override
    public final boolean isActive() {
        return activity != null && activity.isActive();
    }

    public final boolean isSelf() {
        return uid == UserInfoManager.getInstance().uid;
    }

    public final void updateUserInfo(UserInfo info) {
        nameView.setText(info.nick);
        // The title gets the nick only while it is empty, so a title set earlier is kept.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(info.nick);
        }
        avatarView.setAvatar(imageCell.requestManager, info.avatar);
        imageCell.requestManager.load(info.avatar).into(bgView);
        genderView.setImageResource(info.sex == 1 ? R.drawable.icon_male : R.drawable.icon_female);
        focusNumView.setText(String.valueOf(info.focusCount));
        fansNumView.setText(String.valueOf(info.fansCount));
        rcIdView.setText(activity.getString(R.string.user_info_id, info.uid));
        checkInView.setText(info.signature);
        addressView.setText(info.address);
        ageView.setText(info.birthday);
        // On my own space the action box is hidden.
        actionBox.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        attentionButton.setText(info.focusState == 1 ? R.string.cancel_focus : R.string.focus);
        giftLayout.setDataSource(false, info.gifts, giftCardCell);
        // An empty or missing titles list leaves the designation list's visibility as it was.
        if (info.titles != null && info.titles.size() > 0) {
            titleAdapter.setData(info.titles);
            designationList.setVisibility(View.VISIBLE);
        }
        // A null medals list is replaced by an empty one, so getItemCount below has a list to
        // count.
        medalAdapter.data = info.medals == null ? new ArrayList<UserInfo.Honor>() : info.medals;
        medalAdapter.notifyDataSetChanged();
        honorLoadingView.setVisibility(View.GONE);
        // honorLayout is shown only when there are no medals.
        honorLayout.setVisibility(medalAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** The family this user belongs to, shown in the family tab. */
    public final void loadFamily() {
        // The reply comes back through responseListener to onSuccess or onFailure.
        BaseDao.send(responseListener, new String[]{"cmd", "family._getUserFamily", "userId", String.valueOf(uid)});
    }

    @Override
    public final void onSuccess(ResponseInfo info) {
        familyLoading = false;
        Response response = Response.parse(info.data);
        // The response status is tested before family. A failed response shows the error even if
        // it carries a family, and a successful one without a family shows the empty state.
        JSONObject family = response.data == null ? null : response.data.optJSONObject("family");
        if (!response.isSuccess()) {
            familyLoadingLayout.showError();
        } else if (family == null) {
            familyLoadingLayout.showEmpty();
        } else {
            familyHeaderView.setFamily(family);
            JSONArray members = family.optJSONArray("members");
            ArrayList<JSONObject> list = new ArrayList<>();
            // A missing members array gives an empty list and a shown count of 0.
            for (int i = 0; members != null && i < members.length(); i++) {
                list.add(members.optJSONObject(i));
            }
            familyNumView.setText(activity.getString(R.string.family_num_title_format, String.valueOf(list.size())));
            memberLayout.setDataSource(false, list, imageCell);
            familyLoadingLayout.showContent();
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        familyLoading = false;
        familyLoadingLayout.showError();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both follow buttons act on the last known focusState. Before any profile arrives, a
        // follow is sent. The outcome returns as event 1039 or 1040 to onEventMainThread.
        if (id == R.id.btn_attention || id == R.id.user_info_focus) {
            if (userInfo != null && userInfo.focusState == 1) {
                SongDataMgr.getInstance().cancelFocus(uid);
            } else {
                SongDataMgr.getInstance().follow(uid);
            }
        } else if (id == R.id.btn_chorus) {
            Intent intent = new Intent(activity, PublishedChorusActivity.class);
            intent.putExtra("uid", uid);
            // The sex defaults to 1 while the profile has not arrived.
            intent.putExtra("sex", userInfo == null ? 1 : userInfo.sex);
            activity.startActivity(intent);
        } else if (id == R.id.btn_chat) {
            IntentHelper.openChat(uid, null);
        } else if (id == R.id.tv_gift_more) {
            activity.startActivity(new Intent(activity, GiftListActivity.class).putExtra("user_id", uid));
        } else if (id == R.id.user_icon) {
            // My own avatar opens my photo screen, and another user's avatar opens that user's
            // album.
            activity.startActivity(isSelf() ? new Intent(activity, PhotoActivity.class)
                    : new Intent(activity, PhotoAlbumActivity.class).putExtra("user_id", uid));
        } else if (id == R.id.btn_goto_hagent || id == R.id.hagent_agent_bg || id == R.id.hagent_singer_bg) {
            Intent intent = new Intent();
            // The target is named by its class name. TAB_POSITION is 1 for the singer background
            // and 0 for the other two views.
            intent.setClassName(activity, "com.obtalin.activity.HappyAgentActivity");
            intent.putExtra("USER_ID", uid);
            intent.putExtra("TAB_POSITION", id == R.id.hagent_singer_bg ? 1 : 0);
            activity.startActivity(intent);
        } else if (id == R.id.img_more || id == R.id.user_info_more) {
            showMoreMenu();
        }
    }

    /** Remark name, putting the user in or out of my blacklist, and reporting the user. */
    public final void showMoreMenu() {
        // The item order fixes the positions the listener tests: 0 is the remark name, 1 is the
        // blacklist, 2 is the report.
        String[] items = {activity.getString(R.string.remark_name),
                activity.getString(inBlacklist ? R.string.blacklist_remove : R.string.blacklist_add),
                activity.getString(R.string.report_user)};
        final AttenDialogFragment dialog = AttenDialogFragment.newInstance(items, null);
        dialog.itemClickListener = new AttenDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, Parcelable data) {
                if (position == 0) {
                    askRemarkName();
                } else if (position == 2) {
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("uid", uid);
                    activity.startActivity(new Intent(activity, MessageFeedbackActivity.class).putExtra("type", 0).putExtra("args", args));
                } else {
                    // Position 1 sends the command opposite to the current inBlacklist. The flag
                    // flips only in onDataResponse when the reply comes.
                    String cmd = inBlacklist ? "blacklist.pushUserOut" : "blacklist.putUserIn";
                    songDataMgr.request(null, cmd, "cmd", cmd, "objUser", String.valueOf(uid));
                }
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "AttenDialogFragment");
    }

    public final void askRemarkName() {
        final EditText input = new EditText(activity);
        // The dialog starts from the name shown now, which is the saved remark if one has replaced
        // the nick.
        input.setText(nameView.getText());
        // The remark is sent as typed, without trimming. The shown name changes only when
        // onDataResponse receives the reply.
        new android.app.AlertDialog.Builder(activity).setTitle(R.string.remark_name).setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (d, which) -> songDataMgr.request(null, "friend.remarkFriend",
                        "cmd", "friend.remarkFriend", "friendUid", String.valueOf(uid), "remark", input.getText().toString()))
                .show();
    }

    @Override
    public final void onDataResponse(String cmd, Object result, HashMap params) {
        // data can be null. Only blacklist.checkUser and friend.remarkFriend read it, and each
        // guards against null.
        JSONObject data = ((JSONObject) result).optJSONObject("data");
        if ("blacklist.checkUser".equals(cmd)) {
            // A missing data object counts as not blacklisted.
            inBlacklist = data != null && data.optBoolean("inBlacklist");
        } else if ("blacklist.putUserIn".equals(cmd)) {
            inBlacklist = true;
            TipHelper.showTip(R.string.blacklist_added, 0);
        } else if ("blacklist.pushUserOut".equals(cmd)) {
            inBlacklist = false;
            TipHelper.showTip(R.string.blacklist_removed, 0);
        } else if ("friend.remarkFriend".equals(cmd) && data != null) {
            nameView.setText(data.optString("remark"));
            TipHelper.showTip(R.string.remark_saved, 0);
        }
    }

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap params) {
        TipHelper.showTip(error.message, 0);
    }

    /** The outcome of following (1039) or unfollowing (1040) this user. */
    public void onEventMainThread(ClientEvent event) {
        // Events of other types, or whose data is not ContentValues, are ignored.
        if ((event.type != 1039 && event.type != 1040) || !(event.data instanceof ContentValues)) {
            return;
        }
        ContentValues values = (ContentValues) event.data;
        Integer eventUid = values.getAsInteger("uid");
        // Only events about this user count, and only once there is a profile to update.
        if (eventUid == null || eventUid != uid || userInfo == null) {
            return;
        }
        boolean follow = event.type == 1039;
        // A missing or false focus or isCancel flag means the request failed, and the tip says
        // which action failed.
        if (!Boolean.TRUE.equals(values.getAsBoolean(follow ? "focus" : "isCancel"))) {
            TipHelper.showTip(follow ? R.string.focus_failed : R.string.cancel_focus_failed, 0);
            return;
        }
        userInfo.focusState = follow ? 1 : 0;
        // The fan count moves by one. For example, 10 fans become 11 after a follow and 9 after an
        // unfollow.
        userInfo.fansCount += follow ? 1 : -1;
        fansNumView.setText(String.valueOf(userInfo.fansCount));
        attentionButton.setText(follow ? R.string.cancel_focus : R.string.focus);
        TipHelper.showTip(follow ? R.string.focus_success : R.string.cancel_focus_success, 0);
    }
}
