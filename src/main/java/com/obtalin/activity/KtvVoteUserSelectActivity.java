/*
 * Lets the user build a list of user ids for a vote. The adapter holds the ids, seeded from the
 * USERS intent extra. A SearchFriendsController uses the adapter as its button binder, so search
 * results can add ids through selectUser, while each row's button removes its id. Back first
 * leaves an active search; otherwise the current ids are returned as USERS with RESULT_OK.
 * onPreDestroy detaches the controller from SongDataMgr and EventBus.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.adapter.SearchUserAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.im.controller.SearchFriendsController;
import com.obtalin.ktv.SimpleUserManager;
import com.obtalin.ktv.beans.SimpleUserInfo;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.util.DividerItemDecoration;
import com.obtalin.util.ResUtils;
import com.obtalin.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class KtvVoteUserSelectActivity extends BaseActivity {
    /**
     * Its data list is both what the rows show and what is returned to the caller.
     */
    public VoteUserAdapter userAdapter;
    public SearchFriendsController searchController;

    @Override
    public boolean isBackBlocked() {
        // A non-zero state means a search is open. Back then only closes the search and blocks
        // leaving, so no result is set yet.
        if (searchController.searchState != 0) {
            searchController.exitSearch();
            return true;
        }
        Intent intent = new Intent();
        // Copied into a new list so the result carries its own list of the selected ids.
        intent.putIntegerArrayListExtra("USERS", new ArrayList<>(userAdapter.data));
        setResult(RESULT_OK, intent);
        return false;
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ktv_vote_user_select);

        ArrayList<Integer> uids = null;
        Intent intent = getIntent();
        if (intent != null) {
            uids = intent.getIntegerArrayListExtra("USERS");
        }
        userAdapter = new VoteUserAdapter(this);
        if (uids != null) {
            // Seeding happens before the controller is bound, so ids already chosen count as added
            // when search rows ask canSelect.
            userAdapter.data.addAll(uids);
        }

        searchController = new SearchFriendsController(this);
        searchController.buttonBinder = userAdapter;

        RecyclerView recyclerView = findViewById(R.id.im_add_fri_layout);
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(true, new ColorDrawable(ResUtils.getColor(R.color.dm_color_divider)), Util.dp2px(this, 0.5f), false, false));
        recyclerView.setAdapter(userAdapter);

        setTitle(R.string.vote_add_users);
    }

    @Override
    public final void onPreDestroy() {
        SongDataMgr.getInstance().removeListener(searchController.dataListener);
        EventBus.getDefault().unregister(searchController);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same check as isBackBlocked. A back key pressed while searching closes the search before
        // the base class sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchController.searchState != 0) {
                searchController.exitSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final class VoteUserAdapter extends BaseRecyclerAdapter implements View.OnClickListener, SearchUserAdapter.ButtonBinder {
        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_ktv_vote_user_select;
        }

        @Override
        public void bindItem(Holder holder, Object o, int position, int viewType) {
            // Items are user ids boxed as Integer. The same object is set as the button tag so
            // onClick can find the row again.
            int uid = (Integer) o;
            AvatarView avatar = (AvatarView) holder.getView(R.id.avatar);
            TextView nick = (TextView) holder.getView(R.id.nick);
            View addBtn = holder.getView(R.id.btn);

            avatar.setUid(uid);
            avatar.loadAvatar(getContext(), uid);
            addBtn.setTag(o);
            addBtn.setOnClickListener(this);

            // The name falls back in order: the SimpleUserManager name, then the UserInfoManager
            // nick, then the id itself as text. For example, uid 1234 with neither record shows
            // "1234".
            SimpleUserInfo simpleUserInfo = SimpleUserManager.getInstance().getUser(uid);
            if (simpleUserInfo != null) {
                nick.setText(simpleUserInfo.name);
            } else {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
                if (userInfo != null) {
                    nick.setText(userInfo.nick);
                } else {
                    nick.setText(String.valueOf(uid));
                }
            }
        }

        @Override
        public String getAddButtonText() {
            return ResUtils.getString(R.string.vote_user_add);
        }

        @Override
        public String getAlreadyAddedText() {
            return ResUtils.getString(R.string.vote_user_add_aready);
        }

        @Override
        public boolean canSelect(int uid) {
            // Search rows may select only ids not yet present, which keeps the list free of
            // duplicates.
            return !data.contains(uid);
        }

        @Override
        public void selectUser(int uid) {
            if (!data.contains(uid)) {
                data.add(uid);
                // A new id is appended, so its position is size minus one. For example, a list of
                // 3 notifies an insert at index 3.
                notifyItemInserted(data.size() - 1);
            }
        }

        public VoteUserAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            if (o instanceof Integer) {
                int uid = (Integer) o;
                int count = data.size();
                // Only the first matching entry is removed, and the loop stops there. equals
                // compares Integer values, so the boxed tag matches a stored id of the same value.
                // The removed index is passed to notifyItemRemoved.
                for (int i = 0; i < count; i++) {
                    if (data.get(i).equals(uid)) {
                        data.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
            }
        }
    }
}
