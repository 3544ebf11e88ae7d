/*
 * Upload callbacks for a room picture are posted to the main thread, and each one ends the
 * activity's loading state there. On success the reply's "url" goes to apply, which a subclass
 * overrides to set a different field and image view.
 */
package com.obtalin.ktv;

import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obtalin.AppApplication;
import com.obtalin.util.TipHelper;
import com.obtalin.util.UploadManager;

import org.json.JSONObject;

/**
 * The room cover's upload (room._uploadRoomPic): on success the room takes the cover's new
 * address and the picked picture is shown.
 */
public class CoverUploadListener implements UploadManager.UploadListener {
    public final KtvRoomEditActivity activity;
    public final String path;

    public CoverUploadListener(KtvRoomEditActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onUploadSuccess(final JSONObject data) {
        // optString gives an empty string when "url" is missing, and apply still stores it.
        AppApplication.runOnMainThread(() -> {
            activity.setLoading(false);
            apply(data.optString("url"));
        });
    }

    public void apply(String url) {
        activity.roomInfo.cover = url;
        // Shows the local file at path rather than loading the uploaded address back.
        Glide.with(activity).load(path).centerCrop().into(activity.coverImage);
    }

    @Override
    public void onUploadFailed(final String message) {
        AppApplication.runOnMainThread(() -> {
            activity.setLoading(false);
            TipHelper.showTip(message, Toast.LENGTH_SHORT);
        });
    }
}
