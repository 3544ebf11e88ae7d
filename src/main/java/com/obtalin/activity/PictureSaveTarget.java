/*
 * Glide target for a downloaded file. On success the file is copied into an obtalin folder under
 * the public Pictures directory and its path is shown; on failure an error tip is shown. In both
 * cases the listener's dialog is dismissed.
 */
package com.obtalin.activity;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obtalin.R;
import com.obtalin.util.TipHelper;
import com.utils.FileUtils;

import java.io.File;
import java.io.UncheckedIOException;

/**
 * Copies a downloaded picture into the pictures folder, tells where, and closes the menu.
 */
public final class PictureSaveTarget extends CustomTarget<File> {
    public final SavePhotoItemClickListener listener;
    public final String url;

    public PictureSaveTarget(SavePhotoItemClickListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "obtalin");
        String name = url.substring(url.lastIndexOf('/') + 1);
        File dest = new File(dir, name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
        try {
            FileUtils.copy(resource, dest);
            TipHelper.showTip(listener.activity.getString(R.string.save_file_success, dest.getAbsolutePath()), 0);
        } catch (UncheckedIOException e) {
            TipHelper.showTip(R.string.save_file_failed, 0);
        }
        listener.dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        TipHelper.showTip(R.string.save_file_failed, 0);
        listener.dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
