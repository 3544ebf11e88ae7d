/*
 * Shows the current user's followed users, using BaseRefreshActivity with the "user.getFocusList"
 * command and a FocusAdapter. It listens to SongDataMgr2 for "user.changeUserDynamicShow" replies
 * and to EventBus for ClientEvent follow and unfollow results, and drops both in onPreDestroy.
 * Tapping a row opens that user's space; the row's attention action opens an AttenDialogFragment.
 * Each result updates the matching FriendInfo in the adapter, rebinds its holder only if the row
 * is on screen, and shows a tip.
 */
package com.obtalin.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.adapter.AttentionAdapter;
import com.obtalin.adapter.FocusAdapter;
import com.obtalin.event.ClientEvent;
import com.obtalin.im.fragments.AttenDialogFragment;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.FriendInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.template.OnItemClickListener;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的关注
 */
public class FocusActivity extends BaseRefreshActivity implements SongDataMgr2.OnLoadDataListener {
    public SongDataMgr2 songDataMgr;
    /**
     * Handles AttenDialogFragment choices by position: 0 opens the user space, 1 cancels the
     * follow through SongDataMgr. Both do nothing while the adapter is null. data is cast to
     * UserInfo, the user passed to newInstance in setupData.
     */
    public final AttenDialogFragment.OnItemClickListener attenItemListener = new AttenDialogFragment.OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int index, Parcelable data) {
            final UserInfo mUserInfo = (UserInfo) data;
            BaseRefreshActivity fExtras = FocusActivity.this;
            switch (index) {
                case 0:
                    //attention_arrays
                    if (null != fExtras.adapter) {
                        //跳转个人中心
                        IntentHelper.openUserSpace(mUserInfo.uid, mUserInfo.nick);
                    }
                    break;
                case 1:
                    if (null != fExtras.adapter) {
                        SongDataMgr.getInstance().cancelFocus(mUserInfo.uid);
                    }
                    break;
            }
        }
    };

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        songDataMgr = SongDataMgr2.getInstance();
        // Registers for the "user.changeUserDynamicShow" command. onResponse and onRequestError
        // still check the cmd parsed from the request id.
        DataFilter filter = new DataFilter("user.changeUserDynamicShow");
        songDataMgr.addListener(this, filter);
        // Paired with unregister in onPreDestroy; EventBus calls onEventMainThread only while this
        // activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        super.onPreDestroy();
        // 不接受后台数据
        songDataMgr.removeListener(this);
        // 不接收事件通知
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final String getRequestParam() {
        return "user.getFocusList";
    }


    /**
     * EventBus delivers ClientEvent here on the main thread, and only ContentValues payloads are
     * handled. Type 1039 carries "focus" and "uid" for a follow attempt; type 1040 carries
     * "isCancel" and "uid" for an unfollow.
     */
    public void onEventMainThread(ClientEvent event) {
        if (null != event.data && (event.data instanceof ContentValues)) {
            ContentValues values = (ContentValues) event.data;
            switch (event.type) {
                case 1039:
                    // The event must carry "focus" and, on success, "uid"; these Boolean and
                    // Integer values are unboxed directly.
                    boolean result = values.getAsBoolean("focus");
                    if (result) {
                        int uid = values.getAsInteger("uid");
                        int size = adapter.getItemCount();
                        // The scan stops at the first row with this uid. Only a visible row is
                        // rebound; an off-screen row keeps focusState 1 in its model.
                        for (int i = 0; i < size; i++) {
                            FriendInfo info = adapter.getItem(i);
                            UserInfo userInfo = info.userInfo;
                            if (userInfo.uid == uid) {
                                userInfo.focusState = 1;
                                if (DwnToViewHelper.isPositionVisible(recyclerView, i)) {
                                    RecyclerView.ViewHolder holder = DwnToViewHelper.findViewHolder(recyclerView, i);
                                    if (null != holder && holder instanceof AttentionAdapter.Holder) {
                                        adapter.onBindViewHolder((AttentionAdapter.Holder) holder, i);
                                    }
                                }
                                break;
                            }
                        }
                        TipHelper.showTip(R.string.focus_success, Toast.LENGTH_SHORT);
                    } else {
                        TipHelper.showTip(R.string.focus_failed, Toast.LENGTH_SHORT);
                    }
                    break;
                case 1040:
                    // Start time and elapsed milliseconds go to the debug log around the list
                    // update.
                    long start = System.currentTimeMillis();
                    LogUtils.debug("FocusActivity", "bengin:" + start);
                    // False means the unfollow failed: a failure tip is shown and the list is left
                    // unchanged.
                    boolean isCancel = values.getAsBoolean("isCancel");
                    if (!isCancel) {
                        TipHelper.showTip(R.string.cancel_focus_failed, 0);
                        break;
                    }
                    int uid = values.getAsInteger("uid");
                    int size = adapter.getItemCount();
                    // Clears both isFriend and focusState on the first matching row. The success
                    // tip shows only when the uid is in the list.
                    for (int i = 0; i < size; i++) {
                        FriendInfo info = adapter.getItem(i);
                        UserInfo userInfo = info.userInfo;
                        if (userInfo.uid == uid) {
                            userInfo.isFriend = false;
                            userInfo.focusState = 0;
                            if (DwnToViewHelper.isPositionVisible(recyclerView, i)) {
                                RecyclerView.ViewHolder holder = DwnToViewHelper.findViewHolder(recyclerView, i);
                                if (null != holder && holder instanceof AttentionAdapter.Holder) {
                                    adapter.onBindViewHolder((AttentionAdapter.Holder) holder, i);
                                }
                            }
                            TipHelper.showTip(R.string.cancel_focus_success, Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                    LogUtils.debug("FocusActivity", "time:" + (System.currentTimeMillis() - start));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final String getTitleText() {
        // With no user info loaded the plain title is used; otherwise focusCount fills the number
        // placeholder, e.g. 12 gives the "with num" title with 12.
        UserInfo userinfo = UserInfoManager.getInstance().getUserInfo();
        String title;
        if (null == userinfo) {
            title = getString(R.string.my_focuses);
        } else {
            title = getString(R.string.my_focuses_with_num, userinfo.focusCount);
        }
        return title;
    }

    @Override
    public final void setupData() {
        // Creates a new adapter and attaches both listeners. Positions index the adapter, so
        // getItem(position).userInfo is the tapped user.
        adapter = new FocusAdapter(this);
        adapter.onAttentionItemListener = new AttentionAdapter.OnAttentionItemListener() {
            @Override
            public final void onAttentionClick(AttentionAdapter adapter, int position) {
                final UserInfo mUserInfo = adapter.getItem(position).userInfo;
                FocusActivity fExtras = FocusActivity.this;
                AttenDialogFragment dialog = AttenDialogFragment.newInstance(fExtras.getResources().getStringArray(R.array.attention_arrays), mUserInfo);
                dialog.itemClickListener = fExtras.attenItemListener;
                FragmentTransaction transaction = fExtras.getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, "AttenDialogFragment");
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // was saved, where commit would throw.
                transaction.commitAllowingStateLoss();
            }
        };
        adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                FocusActivity fExtras = FocusActivity.this;
                UserInfo mUserInfo = fExtras.adapter.getItem(position).userInfo;
                IntentHelper.openUserSpace(mUserInfo.uid, mUserInfo.nick);
            }

            @Override
            public final boolean onItemLongClick(int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        };
    }

    // ///// 网络处理
    @Override
    public final void onRequestError(String requestId, ResponseError error) {
        // The request id encodes the request parameters; parseParams turns it back into a map
        // whose "cmd" picks the handling. Errors for other commands are ignored.
        final HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        final String resquestCommand = params.get("cmd");
        if ("user.changeUserDynamicShow".equals(resquestCommand)) {
            StatusCodeUtils.showError(error);
        }
    }

    @Override
    public final void onResponse(Object result, String requestId) {
        final HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        final String resquestCommand = params.get("cmd");
        if (resquestCommand.equals("user.changeUserDynamicShow")) {
            if (new Response((JSONObject) result).isSuccess()) {
                // focusUid and see become 0 when missing or not numeric, since parse failures are
                // swallowed. focusUid 0 skips both the update and the tip. For example see "1"
                // gives isShowCircle true, and any other value gives false.
                String fUid = params.get("focusUid");
                int focusUid = 0;
                try {
                    focusUid = Integer.parseInt(fUid);
                } catch (Exception e) {
                }
                String set = params.get("see");
                int see = 0;
                try {
                    see = Integer.parseInt(set);
                } catch (Exception e) {
                }

                // 0:不显示 1:显示
                boolean isShowCircle = (see == 1);
                if (focusUid > 0) {
                    // 更新列表内的数据
                    int size = adapter.getItemCount();
                    // This loop does not stop at the first match, so every row with the uid is
                    // updated; bindUserInfo refreshes only the user part of a visible row.
                    for (int i = 0; i < size; i++) {
                        FriendInfo friendInfo = adapter.getItem(i);
                        if (friendInfo.userInfo.uid == focusUid) {
                            friendInfo.userInfo.showDynamic = isShowCircle;
                            if (DwnToViewHelper.isPositionVisible(recyclerView, i)) {
                                RecyclerView.ViewHolder holder = DwnToViewHelper.findViewHolder(recyclerView, i);
                                if (null != holder && holder instanceof AttentionAdapter.Holder) {
                                    adapter.bindUserInfo((AttentionAdapter.Holder) holder, friendInfo.userInfo);
                                }
                            }
                        }
                    }
                    // 显示状态切换成功
                    TipHelper.showTip(isShowCircle ? R.string.friend_show_circle : R.string.friend_not_show_circle, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        // The toolbar add icon and the empty-state button both open SearchFriendsActivity through
        // SearchClickListener.
        ImageView actionMenu = (ImageView) findViewById(R.id.action_menu);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setImageResource(R.drawable.im_add_icon);
        actionMenu.setOnClickListener(new SearchClickListener());
    }

    @Override
    public final void initPresenter() {
        // Supplies this screen's layout.
        setContentView(R.layout.activity_focus);
    }

    @Override
    public final void onLoadAction(TextView mTextView, Button mActionButton) {
        mTextView.setText(R.string.tips_no_focus);
        mActionButton.setText(R.string.action_focus);
        mActionButton.setOnClickListener(new SearchClickListener());
    }
}
