package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.obtalin.R;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;

/**
 * A user's round picture. Without a picture it shows the default avatar.
 */
public class AvatarView extends AppCompatImageView {
    public int uid;
    public String name;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final void setName(String name) {
        this.name = name;
        setContentDescription(name);
    }

    /** The picture at url, round, through the screen's image loader. */
    public final void loadAvatar(RequestManager requestManager, String url) {
        requestManager.load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                .into(this);
    }

    /** The user's picture when it is known (the logged-in user's), else the default one. */
    public final void loadAvatar(Context context, int uid) {
        UserInfo info = UserInfoManager.getInstance().getUserInfo();
        String url = info != null && info.uid == uid ? info.avatar : null;
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                .into(this);
    }

    /** Shows the picture at url, loaded for the lifetime of the screen that holds root. */
    public final void setAvatar(View root, String url) {
        Glide.with(root).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                .into(this);
    }
}
