/*
 * Stacks two full-size image views in a frame. The avatar sits below and is inset on every side by
 * a dimension resource. The accessory above it spans the whole frame, so it can ring the picture.
 * Each loader takes the screen's Glide RequestManager, so loads follow that screen's lifetime. The
 * uid and name are only stored, and the name also becomes the content description.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.obtalin.R;

/**
 * A round avatar with the accessory (frame) worn over it, and whose it is.
 */
public class AvatarPlusView extends FrameLayout {
    public int uid;
    public String name;
    public final ImageView avatarView;
    public final ImageView accessoryView;

    public AvatarPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        accessoryView = new ImageView(context);
        int inset = getResources().getDimensionPixelSize(R.dimen.avatar_accessory_inset);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        // Added first so it draws below the accessory; the inset keeps the accessory's border
        // visible around the circle.
        addView(avatarView, params);
        addView(accessoryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final void setName(String name) {
        this.name = name;
        setContentDescription(name);
    }

    public final void setAvatar(RequestManager requestManager, String url) {
        // Circle-cropped, with the default avatar shown while loading and on failure; the
        // accessory load below sets neither placeholder nor error image.
        requestManager.load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                .into(avatarView);
    }

    public final void setAccessory(RequestManager requestManager, String url) {
        requestManager.load(url).into(accessoryView);
    }
}
