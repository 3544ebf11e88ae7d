/*
 * Handles taps on my profile edit screen. The nick and signature use a text dialog, the area a
 * picker fragment, the birthday a date dialog and the sex a two-item list. The avatar goes through
 * the gallery, then compression, then an upload whose result goes to uploadCallback rather than to
 * save(). Each accepted change raises isEdit. save() sends every text field in one request, and on
 * success resets isEdit and posts refreshRunnable on the handler.
 */
package com.obtalin.controller;

import android.app.DatePickerDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.http.Response;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtalin.fragments.AreaDialogFragment;
import com.obtalin.AppCacheDir;
import com.obtalin.R;
import com.obtalin.activity.UserInfoEditActivity;
import com.obtalin.model.UserInfo;
import com.obtalin.task.UploadPhotoTask;
import com.obtalin.url.URLParam;
import com.obtalin.util.ImageUtil;
import com.obtalin.util.PhotoPickerHelper;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits my profile: each row asks for its value, the avatar is picked and uploaded at once, and
 * "save" sends the rest (user.editUserInfo). isEdit counts the changes not saved yet.
 */
public class UserInfoEditController implements View.OnClickListener {
    /**
     * One fixed cache file is used for every avatar upload, and each new pick overwrites it.
     * UploadCallback reports this same path as the file sent.
     */
    public static String tempAvatarPath = AppCacheDir.basePath + "avatar_upload.jpg";

    public UserInfoEditActivity activity;
    public UserInfo userInfo;
    public UploadCallback uploadCallback;
    /**
     * The save request in flight, cleared when its reply arrives.
     */
    public HttpJsonTask pendingTask;
    /**
     * Ignores further save taps while a request is in flight.
     */
    public boolean isSaving;
    public Handler handler;
    public RefreshRunnable refreshRunnable;
    public int isEdit;
    public TextView idView;
    public TextView titleView;
    public TextView nickView;
    public TextView signView;
    public TextView birthdayView;
    public TextView sexView;
    public TextView addrView;
    public TextView menuView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.me_edit_nick_layout) {
            askText(nickView, R.string.nick);
        } else if (id == R.id.me_edit_sign_layout) {
            askText(signView, R.string.signature);
        } else if (id == R.id.me_edit_addr_layout) {
            AreaDialogFragment area = new AreaDialogFragment();
            area.pickedListener = new AreaDialogFragment.OnAreaPickedListener() {
                @Override
                public void onAreaPicked(String picked) {
                    addrView.setText(picked);
                    isEdit++;
                }
            };
            area.show(activity.getSupportFragmentManager(), "area");
        } else if (id == R.id.me_edit_birthday_layout) {
            // The date dialog opens on 1 January 2000.
            new DatePickerDialog(activity, (picker, year, month, day) -> {
                // DatePicker months start at 0, hence month + 1. For example, year 2000, month 0,
                // day 1 becomes 2000-01-01. Locale.US keeps the digits ASCII.
                birthdayView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                isEdit++;
            }, 2000, 0, 1).show();
        } else if (id == R.id.me_edit_sex_layout) {
            final String[] sexes = {activity.getString(R.string.male), activity.getString(R.string.female)};
            new android.app.AlertDialog.Builder(activity).setItems(sexes, (d, which) -> {
                // which is 0 for male and 1 for female, following the order of the items.
                sexView.setText(sexes[which]);
                isEdit++;
            }).show();
        } else if (id == R.id.me_edit_avatar_layout) {
            PhotoPickerHelper.openGallery(activity, new PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> medias) {
                    // Nothing is uploaded if nothing was chosen, and only the first chosen item is
                    // used.
                    if (!medias.isEmpty()) {
                        uploadAvatar(medias.get(0).getRealPath());
                    }
                }
            });
        } else if (id == R.id.action_menu) {
            save();
        }
    }

    public final void askText(final TextView view, int title) {
        final EditText input = new EditText(activity);
        input.setText(view.getText());
        new android.app.AlertDialog.Builder(activity).setTitle(title).setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    // The text is trimmed before it is shown, and save() sends what is shown.
                    view.setText(input.getText().toString().trim());
                    // isEdit goes up even when OK is pressed with the text unchanged.
                    isEdit++;
                }).show();
    }

    public final void uploadAvatar(String path) {
        // The image is compressed with bounds 480 and 480 into tempAvatarPath, and that file is
        // uploaded under the avatar field.
        ImageUtil.compressImage(480, 480, path, tempAvatarPath);
        UploadPhotoTask task = new UploadPhotoTask(tempAvatarPath, "user.uploadAvatar", "avatar");
        task.listener = uploadCallback;
        TaskManager.getInstance().addTask(task);
    }

    public final void save() {
        if (isSaving) {
            return;
        }
        isSaving = true;
        URLParam param = new URLParam("user.editUserInfo");
        param.put("nick", nickView.getText().toString());
        param.put("signature", signView.getText().toString());
        param.put("address", addrView.getText().toString());
        // A birthday shown as "-" is sent as an empty value instead of as that text.
        param.put("birthday", "-".equals(birthdayView.getText().toString()) ? "" : birthdayView.getText().toString());
        // Anything other than the male label, including an empty field, is sent as 0.
        param.put("sex", sexView.getText().toString().equals(activity.getString(R.string.male)) ? "1" : "0");
        pendingTask = new HttpJsonTask(0, param.build(true));
        pendingTask.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
                // Both flags are cleared before the result is checked, so a failed save can be
                // tried again.
                isSaving = false;
                pendingTask = null;
                Response response = new Response(data);
                if (response.isSuccess()) {
                    isEdit = 0;
                    TipHelper.showTip(R.string.save_success, 0);
                    handler.post(refreshRunnable);
                } else {
                    // A null body is reported as a network error; otherwise the server's message
                    // is shown.
                    TipHelper.showTip(data == null ? activity.getString(R.string.net_error) : response.message, 0);
                }
            }
        });
        TaskManager.getInstance().addTask(pendingTask);
    }

    /** Leaving with changes not saved asks first. */
    public final void confirmExit() {
        // Confirming finishes the activity without saving, and cancel keeps the user on the
        // screen.
        new android.app.AlertDialog.Builder(activity).setMessage(R.string.discard_changes)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (d, which) -> activity.finish()).show();
    }
}
