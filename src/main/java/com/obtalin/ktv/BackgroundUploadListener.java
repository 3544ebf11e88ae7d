package com.obtalin.ktv;

import com.bumptech.glide.Glide;

/**
 * The room background's upload (room._uploadRoomBackground): on success the room takes the
 * background's new address and the picked picture is shown.
 */
public class BackgroundUploadListener extends CoverUploadListener {
    public BackgroundUploadListener(KtvRoomEditActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void apply(String url) {
        activity.roomInfo.background = url;
        Glide.with(activity).load(path).centerCrop().into(activity.backgroundImage);
    }
}
