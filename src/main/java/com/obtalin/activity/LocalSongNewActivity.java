/*
 * Pager screen with two LocalSongFragment tabs, TYPE 0 and TYPE 1, that share one right-hand
 * action button. The button toggles an editing flag kept for each tab. A click flips the current
 * page's flag, relabels the button and posts ClientEvent 1069 or 1070 with the page index. An
 * incoming 1072 event sets a tab's flag from outside. Back leaves editing on the current page
 * before it finishes the activity. The activity registers with EventBus in onInitContent and
 * unregisters in onPreDestroy.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtalin.R;
import com.obtalin.event.ClientEvent;
import com.obtalin.family.activity.VPBaseActivity;
import com.obtalin.fragments.LocalSongFragment;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.task.LocalSongStatusCheckTask;
import com.task.TaskManager;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class LocalSongNewActivity extends VPBaseActivity {
    public static final int DEFAULT_PAGE_INDEX = 0;
    /**
     * Page to open first, taken from key_pos. It stays 0 when the extra is missing or reading the
     * intent throws.
     */
    public int initialPosition;
    /**
     * Index of the visible page, set in onPageSelected. 0 selects recordEditing and any other
     * value selects songEditing.
     */
    public int currentPage;

    /**
     * Kept separately for each tab so that paging back restores each tab's own button label.
     */
    public boolean recordEditing = false;
    public boolean songEditing = false;

    @Override
    public boolean isBackBlocked() {
        // Always returns true: back either leaves edit mode on the current page, posting 1070, or
        // calls finish itself.
        if (currentPage == 1 && songEditing) {
            songEditing = false;
            rightActionView.setText(R.string.manage);
            EventBus.getDefault().post(new ClientEvent(1070, currentPage));
        } else if (currentPage == 0 && recordEditing) {
            recordEditing = false;
            rightActionView.setText(R.string.manage);
            EventBus.getDefault().post(new ClientEvent(1070, currentPage));
        } else {
            finish();
        }
        return true;
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);

        // A null intent throws inside this try and is caught, leaving initialPosition at its
        // default of 0.
        try {
            Intent intent = getIntent();
            initialPosition = intent.getIntExtra("key_pos", DEFAULT_PAGE_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 注册事件
        EventBus.getDefault().register(this);

        viewPager.setCurrentItem(initialPosition);
        NewUserTracker.track();

        // 本地歌曲状态检测
        TaskManager.getInstance().addTask(new LocalSongStatusCheckTask());
    }

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK for request 139 is forwarded, as event 1071 carrying the current
            // page.
            if (requestCode == 139) {
                EventBus.getDefault().post(new ClientEvent(1071, currentPage));
            }
        }
    }

    @Override
    public final String getActionTitle() {
        return getString(R.string.local_record);
    }

    @Override
    public final String[] getTabTitles() {
        return getResources().getStringArray(R.array.myworks_menu);
    }

    @Override
    public final Fragment createFragment(int index) {
        switch (index) {
            case 0:
                // Only the TYPE 0 tab takes isFromKtv from the intent; the TYPE 1 tab always gets
                // false.
                boolean fromKtv = getIntent().getBooleanExtra("isFromKtv", false);
                Fragment recordFragment = new LocalSongFragment();
                Bundle recordArgs = new Bundle();
                recordArgs.putBoolean("from_ktv", fromKtv);
                recordArgs.putInt("TYPE", 0);
                recordFragment.setArguments(recordArgs);
                return recordFragment;
            case 1:
                Fragment songFragment = new LocalSongFragment();
                Bundle songArgs = new Bundle();
                songArgs.putBoolean("from_ktv", false);
                songArgs.putInt("TYPE", 1);
                songFragment.setArguments(songArgs);
                return songFragment;
        }
        // Any index other than 0 or 1 gives null.
        return null;
    }

    public void onEventMainThread(ClientEvent event) {
        Object extro = event.extra;
        switch (event.type) {
            case 1072:
                // data carries the tab type and extra the new editing state, which must be a
                // non-null Boolean. Type 0 updates recordEditing and any other value updates
                // songEditing.
                int type = (Integer) event.data;
                if (type == currentPage)
                    rightActionView.setText(R.string.cancel);
                LogUtils.debug("LocalSongNewActivity", "B_LOCAL_SONG_MANAGE_CHANGED:" + type);
                if (type == 0) {
                    recordEditing = (Boolean) extro;
                } else {
                    songEditing = (Boolean) extro;
                }
                // The label is recomputed from the visible page's flag, so the final text depends
                // on the flag set just above.
                refreshRightButtonText();
                break;
        }
    }

    // 选中某页
    @Override
    public final void onPageSelected(int position) {
        // Refreshed on every page change, so the button always reflects the newly visible tab's
        // editing flag.
        currentPage = position;
        refreshRightButtonText();
    }

    @Override
    public final String getRightActionText() {
        return getString(R.string.manage);
    }

    @Override
    public final void onActionClick(View v) {
        if (currentPage == 0) {
            // For example, on page 0 with recordEditing false, a click sets it true, shows cancel
            // and posts 1069 with page 0. A second click clears it, shows manage and posts 1070.
            recordEditing = !recordEditing;
            if (recordEditing) {
                rightActionView.setText(R.string.cancel);
                EventBus.getDefault().post(new ClientEvent(1069, currentPage));
            } else {
                recordEditing = false;
                rightActionView.setText(R.string.manage);
                EventBus.getDefault().post(new ClientEvent(1070, currentPage));
            }
        } else {
            songEditing = !songEditing;
            if (songEditing) {
                rightActionView.setText(R.string.cancel);
                EventBus.getDefault().post(new ClientEvent(1069, currentPage));
            } else {
                songEditing = false;
                rightActionView.setText(R.string.manage);
                EventBus.getDefault().post(new ClientEvent(1070, currentPage));
            }
        }
    }

    public final void refreshRightButtonText() {
        LogUtils.debug("LocalSongNewActivity", "rightNameChange:" + currentPage);
        // Only the visible page's flag decides the label, so an edit left on the other tab does
        // not show here.
        boolean editing = currentPage == 0 ? recordEditing : songEditing;
        if (editing) {
            rightActionView.setText(R.string.cancel);
        } else {
            rightActionView.setText(R.string.manage);
        }
    }
}
