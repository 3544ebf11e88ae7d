/*
 * Shares the song score card through the Facebook share dialog. It snapshots the score tips
 * container into a JPEG in the app cache, restores the buttons, then reads the file back as the
 * shared photo. Guests cannot share.
 */
package com.obtalin.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.obtalin.AppCacheDir;
import com.obtalin.R;
import com.obtalin.controller.LoginController;
import com.obtalin.util.ImageUtil;

public final class ScoreShareClickListener implements View.OnClickListener {
    public final SongEditActivity activity;

    public ScoreShareClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LoginController.getInstance().isGuest()) {
            return;
        }

        int actWidth, actHeight;
        View tipsContainer = activity.findViewById(R.id.ll_score_tips_center);
        // The close and share buttons are hidden before the snapshot so they don't appear in the
        // shared image.
        activity.mCloseScoreTipsBtn.setVisibility(View.GONE);
        activity.mShareBtn.setVisibility(View.GONE);
        tipsContainer.setDrawingCacheEnabled(true);
        tipsContainer.buildDrawingCache();
        Bitmap bmp = tipsContainer.getDrawingCache();
        // The size is kept because the cached bitmap stops being usable once the drawing cache is
        // turned off below.
        actWidth = bmp.getWidth();
        actHeight = bmp.getHeight();
        String shareFile = AppCacheDir.getCachePath() + "score_share.jpg";
        ImageUtil.saveBitmap(bmp, shareFile);
        // Turning the cache off releases the captured bitmap. That is why the share image is
        // decoded again from the saved file.
        tipsContainer.setDrawingCacheEnabled(false);

        activity.mCloseScoreTipsBtn.setVisibility(View.VISIBLE);
        activity.mShareBtn.setVisibility(View.VISIBLE);
        // The tips view is hidden once the capture is taken, while the buttons are restored for
        // the next time it appears.
        activity.mScoreTipsView.setVisibility(View.GONE);

        // The image is decoded at the captured size, for example 720x400 if that was the
        // container's size.
        bmp = ImageUtil.decodeBitmap(actWidth, actHeight, shareFile);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bmp)
                .setCaption(activity.getString(R.string.app_name) + "(https://www.app-site.example/)")
                .setImageUrl(Uri.parse("https://www.app-site.example/"))
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog.show(activity, content);
    }
}
