/*
 * Hosts a view pager with a works page at position 0 and a video clips page at any other position,
 * sharing one title-bar manage action. Manage state is kept separately per page, and the action is
 * relabelled whenever the page changes. Toggling broadcasts ClientEvent 1067 to enter or 1068 to
 * leave with the page position over EventBus, so the page's fragment can switch modes. A 1068
 * event from elsewhere resets the matching flag and label. Registering in onInitContent is paired
 * with unregistering in onPreDestroy.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtalin.R;
import com.obtalin.event.ClientEvent;
import com.obtalin.family.activity.VPBaseActivity;
import com.obtalin.fragments.MyWorksFragment;
import com.obtalin.videoclips.fragment.MyVideoClipsFragment;

import de.greenrobot.event.EventBus;

public class MyWorksNewActivity extends VPBaseActivity {
    public int startPosition;
    public int currentPage;
    public boolean managingWorks = false;
    public boolean managingVideos = false;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        try {
            Intent intent = getIntent();
            // The start page comes from the "key_pos" extra, defaulting to 0; an exception is
            // caught and also leaves page 0.
            startPosition = intent.getIntExtra("key_pos", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setCurrentItem(startPosition);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final boolean hasRightAction() {
        return true;
    }

    public void onEventMainThread(ClientEvent event) {
        if (event.type == 1068) {
            // Unboxes the Integer page position: 0 means the works page, and any other value means
            // the video page. The activity also receives the 1068 events it posts itself, when the
            // flag is already false.
            int id = (int) event.data;
            if (id == 0) {
                managingWorks = false;
                // The label changes only if the affected page is the one on screen.
                if (id == currentPage) {
                    rightActionView.setText(R.string.manage);
                }
            } else {
                managingVideos = false;
                if (id == currentPage) {
                    rightActionView.setText(R.string.manage);
                }
            }
        }
    }

    @Override
    public final String getActionTitle() {
        return getString(R.string.my_works);
    }

    @Override
    public final void onPageSelected(int position) {
        currentPage = position;
        // Restores the label from the flag of the page now shown.
        if (position == 0) {
            if (managingWorks) {
                rightActionView.setText(R.string.cancel);
            } else {
                rightActionView.setText(R.string.manage);
            }
        } else {
            if (managingVideos) {
                rightActionView.setText(R.string.cancel);
            } else {
                rightActionView.setText(R.string.manage);
            }
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        if (position == 0) {
            // Both pages are built with MyWorksFragment.newInstance, passing the position and the
            // fragment class to create.
            return MyWorksFragment.newInstance(position, MyWorksFragment.class);
        }
        return MyWorksFragment.newInstance(position, MyVideoClipsFragment.class);
    }

    @Override
    public final String[] getTabTitles() {
        return getResources().getStringArray(R.array.myworks_menu);
    }

    @Override
    public final String getRightActionText() {
        return getString(R.string.manage);
    }

    @Override
    public final boolean hasTabs() {
        return false;
    }

    @Override
    public final void onActionClick(View v) {
        // Only the current page's flag is toggled; the other page keeps its manage state.
        if (currentPage == 0) {
            managingWorks = !managingWorks;
            if (managingWorks) {
                rightActionView.setText(R.string.cancel);
                EventBus.getDefault().post(new ClientEvent(1067, Integer.valueOf(currentPage)));
            } else {
                rightActionView.setText(R.string.manage);
                EventBus.getDefault().post(new ClientEvent(1068, Integer.valueOf(currentPage)));
            }
        } else {
            managingVideos = !managingVideos;
            if (managingVideos) {
                rightActionView.setText(R.string.cancel);
                EventBus.getDefault().post(new ClientEvent(1067, Integer.valueOf(currentPage)));
            } else {
                rightActionView.setText(R.string.manage);
                EventBus.getDefault().post(new ClientEvent(1068, Integer.valueOf(currentPage)));
            }
        }
    }
}
