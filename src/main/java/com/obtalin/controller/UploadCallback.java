/*
 * Turns the avatar upload result into event 1045, which carries the server's url and the local
 * file that was sent. A failed upload shows a tip and posts nothing.
 */
package com.obtalin.controller;

import android.content.ContentValues;

import com.obtalin.R;
import com.obtalin.event.ClientEvent;
import com.obtalin.template.OnUploadListener;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The avatar upload's outcome: the new avatar's url (and the uploaded file) go out as event 1045.
 */
public class UploadCallback implements OnUploadListener {
    public final UserInfoEditController controller;

    public UploadCallback(UserInfoEditController controller) {
        this.controller = controller;
    }

    @Override
    public void onUploadResult(int resultCode, String resultDesc) {
        String url = null;
        try {
            // Only resultCode 0 is parsed. A body that is not JSON leaves url null, so it ends in
            // the failure tip.
            url = resultCode == 0 ? new JSONObject(resultDesc).optString("url") : null;
        } catch (JSONException ignored) {
        }
        if (url == null) {
            TipHelper.showTip(R.string.upload_failed, 0);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        // This is the shared file that UserInfoEditController compressed the picked image into
        // before uploading.
        values.put("path", UserInfoEditController.tempAvatarPath);
        EventBus.getDefault().post(new ClientEvent(1045, values));
    }
}
