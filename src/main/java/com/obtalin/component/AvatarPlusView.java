package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.obtalin.R;

/**
 * A user's round picture loaded from a URL.
 */
public class AvatarPlusView extends AvatarView {
    public AvatarPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAvatar(RequestManager requestManager, String url) {
        requestManager.load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                .into(this);
    }
}
