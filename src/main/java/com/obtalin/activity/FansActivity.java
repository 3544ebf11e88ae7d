/*
 * Lists users for one of two cases set by the intent: the signed-in user's fans (LIST_TYPE 0), or
 * the users who praised a song (LIST_TYPE 1 with SONG_ID). BaseRefreshActivity drives loading
 * through the hooks here. getRequestParam picks the command, onUrlParamReady adds the song id,
 * shouldLoadOnStart and onLoadAction set start and empty-state behaviour, and setupData builds a
 * FansAdapter. Tapping a row opens that user's space, while the attention control opens a dialog
 * that can open the space or cancel the follow. Follow and unfollow results from EventBus update
 * the matching row's focusState.
 */
package com.obtalin.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obtalin.R;
import com.obtalin.adapter.AttentionAdapter;
import com.obtalin.adapter.FansAdapter;
import com.obtalin.event.ClientEvent;
import com.obtalin.im.fragments.AttenDialogFragment;
import com.obtalin.im.utils.IMFriendsManager;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.template.OnItemClickListener;
import com.obtalin.url.URLParam;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import util.LogFormatter;

public class FansActivity extends BaseRefreshActivity {
    // 0-fans list for current user, 1-users who praised a song
    public int listType = 0;
    /**
     * Read from "SONG_ID" only for the praise list; it stays 0 for the fans list.
     */
    public long songId = 0;

    /**
     * One listener is shared by every attention dialog this screen opens.
     */
    public final AttenDialogItemListener attenDialogListener = new AttenDialogItemListener();

    private final class AttenDialogItemListener implements AttenDialogFragment.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, Parcelable data) {
            UserInfo info = (UserInfo) data;
            // Positions follow the order of the attention_arrays strings given to the dialog: 0
            // opens the user's space, 1 cancels the follow.
            if (position == 0) {

                if (adapter != null) {
                    IntentHelper.openUserSpace(info.uid, info.nick);
                }

            } else if (position == 1) {

                if (adapter != null) {
                    IMFriendsManager.getInstance();
                    SongDataMgr.getInstance().cancelFocus(info.uid);
                }
            }
        }
    }

    @Override
    public final void onUrlParamReady(URLParam param) {
        if (listType == 1) {
            param.put("song", String.valueOf(songId));
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Extras are read before super.onInitContent, so the overridden hooks see the chosen list
        // type from the start.
        if (intent != null) {
            listType = intent.getIntExtra("LIST_TYPE", 0);

            if (listType == 1) {
                songId = intent.getLongExtra("SONG_ID", 0);
            }
        }

        super.onInitContent(savedInstanceState);

        EventBus.getDefault().register(this);

        if (listType == 1) {
            // The praise list has no search box.
            View searchLayout = findViewById(R.id.box_search);
            if (searchLayout != null) {
                searchLayout.setVisibility(View.GONE);
            }
            // Nothing else starts the praise list's load: its data source does not load on start.
            helper2.refresh(false);
        }
    }

    @Override
    public final void onPreDestroy() {
        super.onPreDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final String getRequestParam() {
        // Any listType other than 0 requests the praise list.
        return listType == 0 ? "user.getMyFanList" : "praise._getPraisePeopleList";
    }

    /**
     * Ignores events without ContentValues data, or events that arrive before the adapter exists.
     * Type 1039 is a follow result and sets state 3 on success; type 1040 is an unfollow result
     * and sets state 2 on success.
     */
    public void onEventMainThread(ClientEvent event) {
        Object obj = event.data;
        if (obj == null || !(obj instanceof ContentValues)) {
            return;
        }
        ContentValues values = (ContentValues) obj;
        if (adapter == null) return;

        switch (event.type) {
            case 1039: {
                boolean success = values.getAsBoolean("focus");
                if (success) {
                    updateFocusState(values, 3);
                    TipHelper.showTip(R.string.focus_success, Toast.LENGTH_SHORT);
                } else {
                    TipHelper.showTip(R.string.focus_failed, Toast.LENGTH_SHORT);
                }
                break;
            }
            case 1040: {
                boolean isCancel = values.getAsBoolean("isCancel");
                if (isCancel) {
                    updateFocusState(values, 2);
                } else {
                    TipHelper.showTip(R.string.cancel_focus_failed, Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }

    @Override
    public final String getTitleText() {
        String title;
        if (listType == 0) {
            // 我的粉丝
            UserInfo curUser = UserInfoManager.getInstance().getUserInfo();
            if (curUser != null) {
                // When the current user's info is available, the title includes their fans count;
                // otherwise it falls back to the plain title.
                title = getString(R.string.my_fans_with_num, curUser.fansCount);
            } else {
                title = getString(R.string.my_fans);
            }
        } else {
            // 这首歌点赞的用户列表
            title = getString(R.string.praise_users);
        }
        return title;
    }

    @Override
    public final void setupData() {
        adapter = new FansAdapter(this);
        ((AttentionAdapter) adapter).onAttentionItemListener = new AttentionAdapter.OnAttentionItemListener() {

            @Override
            public void onAttentionClick(AttentionAdapter adapter, int position) {
                UserInfo info = ((AttentionAdapter) adapter).getItem(position).userInfo;
                // These strings become the dialog items, and their order fixes the positions that
                // AttenDialogItemListener handles.
                String[] temp = FansActivity.this.getResources().getStringArray(R.array.attention_arrays);

                AttenDialogFragment attenDialogFragment = AttenDialogFragment.newInstance(temp, info);

                attenDialogFragment.itemClickListener = attenDialogListener;
                FragmentManager fm = FansActivity.this.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(attenDialogFragment, "AttenDialogFragment");
                ft.commitAllowingStateLoss();
            }
        };

        adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserInfo info = ((AttentionAdapter) adapter).getItem(position).userInfo;
                IntentHelper.openUserSpace(info.uid, info.nick);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        };
    }

    @Override
    public final boolean shouldLoadOnStart() {
        // Only the fans list is loaded by its data source when the screen opens. The praise list
        // does not start loading by itself: onInitContent starts it.
        return listType == 0;
    }

    @Override
    public final void initPresenter() {
        setContentView(R.layout.activity_focus);
    }

    @Override
    public final void onLoadAction(TextView emptyTipsView, Button loadingBtn) {
        // The empty-state text depends on the list type, and the retry button is always hidden.
        int emptyTipsId = listType == 0 ? R.string.tips_no_fans : R.string.tips_no_praises;
        emptyTipsView.setText(emptyTipsId);
        emptyTipsView.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.icon_happy_dv), null, null);

        loadingBtn.setVisibility(View.GONE);
    }

    /**
     * Writes the state into the first row whose uid matches and refreshes the whole list; rows
     * after it are not checked, and no match changes nothing. Callers pass 3 after a follow and 2
     * after an unfollow.
     */
    public final void updateFocusState(ContentValues values, int state) {
        int uid = values.getAsInteger("uid");
        LogUtils.debug("FansActivity", LogFormatter.append(uid, "add focus uid:"));

        int count = adapter.getItemCount();
        FansAdapter fansAdapter = (FansAdapter) adapter;
        for (int i = 0; i < count; i++) {
            UserInfo info = fansAdapter.getItem(i).userInfo;
            LogUtils.debug("FansActivity", "info focus uid:" + info.uid);

            if (info.uid == uid) {
                info.focusState = state;
                fansAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
