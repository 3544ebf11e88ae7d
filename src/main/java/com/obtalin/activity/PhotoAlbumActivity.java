/*
 * Shows the photos of the user given by the "user_id" intent extra in a RecyclerView set up
 * through RecyclerViewHelper. Photos come from UserInfoManager. loadData uses a profile the
 * manager returns at once, and onUserInfoUpdated fills or refreshes the adapter when the manager
 * reports that user later. When these paths reach a result they end in the content view, the empty
 * tip or the error tip. onTipRetry asks the manager again, and the listener added in loadData is
 * removed in onPreDestroy.
 */
package com.obtalin.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.SimplePicAdapter;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.PhotoInfo;
import com.obtalin.model.UserInfo;
import com.utils.LogUtils;
import com.utils.RecyclerViewHelper;

import java.util.ArrayList;

/**
 * Shows the photo album of a user.
 */
public class PhotoAlbumActivity extends LoadingListActivity implements UserInfoManager.OnUserInfoUpdateListener {

    public static final int DEFAULT_FLAG = 0;
    // Views
    public RecyclerView picList;
    public SimplePicAdapter picAdapter;

    @Override
    public final View createActionBar() {
        View actionBar = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        TextView textView = (TextView) actionBar.findViewById(R.id.action_title);
        textView.setText(R.string.album);
        return actionBar;
    }

    @Override
    public final View createContentView() {
        // The list alone is the whole content view handed to LoadingListActivity.
        picList = new RecyclerView(this);
        return picList;
    }

    @Override
    public final void loadData() {
        RecyclerViewHelper.setupGrid(picList, 3, 32);
        // load Pictures
        UserInfoManager.getInstance().addListener(this);
        int userId = getIntent().getIntExtra("user_id", -1);
        // Without a positive id nothing is requested and no adapter is set.
        if (userId > 0) {
            UserInfo profile = UserInfoManager.getInstance().getUserInfo(userId, 3600, true, true);
            // A null profile leaves the screen as it is until onUserInfoUpdated reports the user.
            if (profile != null) {
                picAdapter = new SimplePicAdapter(this, profile.photos);
                picList.setAdapter(picAdapter);
                if (picAdapter.getItemCount() > 0) {
                    showContent();
                } else {
                    showEmptyTip();
                }
            }
        }
    }

    @Override
    public final void onTipRetry() {
        // Retries only for a positive id. The answer is expected through onUserInfoUpdated, so the
        // return value is not used here.
        int userId = getIntent().getIntExtra("user_id", -1);
        if (userId > 0) {
            showLoading();
            UserInfoManager.getInstance().getUserInfo(userId, 3600, true, true);
        }
    }

    @Override
    public final void onPreDestroy() {
        UserInfoManager.getInstance().removeListener(this);
    }

    @Override
    public final void onUserInfoUpdated(int userId, UserInfo info) {
        LogUtils.debug("PhotoAlbumActivity",
                com.obtalin.util.LogText.of(userId, "Uid : ", "  false  ").append(info == null).toString());
        // Updates for other users are ignored.
        if (userId != getIntent().getIntExtra("user_id", -1)) {
            return;
        }
        // A usable info, non-null with a positive uid, fills the adapter and creates it on first
        // use. Otherwise the manager is asked again with other arguments, and the error tip is
        // shown if that also returns nothing.
        if (info != null && info.uid > 0) {
            if (picAdapter == null) {
                picAdapter = new SimplePicAdapter(this, info.photos);
                picList.setAdapter(picAdapter);
            } else if (info.photos != null) {
                ArrayList<PhotoInfo> photos = picAdapter.photoList;
                // An adapter without a list takes the new list itself. One that has a list is
                // cleared and refilled, so it keeps the same list object.
                if (photos == null) {
                    picAdapter.photoList = info.photos;
                } else {
                    photos.clear();
                    picAdapter.photoList.addAll(info.photos);
                }
                picAdapter.notifyDataSetChanged();
            }
            if (picAdapter.getItemCount() > 0) {
                showContent();
            } else {
                showEmptyTip();
            }
        } else if (userId > 0) {
            // A second lookup with 0, false and true. Its result is handled the same way as the
            // info branch above.
            UserInfo profile = UserInfoManager.getInstance().getUserInfo(userId, 0, false, true);
            if (profile != null) {
                if (picAdapter == null) {
                    picAdapter = new SimplePicAdapter(this, profile.photos);
                    picList.setAdapter(picAdapter);
                } else if (profile.photos != null) {
                    ArrayList<PhotoInfo> photos = picAdapter.photoList;
                    if (photos == null) {
                        picAdapter.photoList = profile.photos;
                    } else {
                        photos.clear();
                        picAdapter.photoList.addAll(profile.photos);
                    }
                    picAdapter.notifyDataSetChanged();
                }
                if (picAdapter.getItemCount() > 0) {
                    showContent();
                } else {
                    showEmptyTip();
                }
            } else {
                showErrorTip();
            }
        } else {
            // A non-positive id with unusable info goes straight to the error tip.
            showErrorTip();
        }
    }
}
