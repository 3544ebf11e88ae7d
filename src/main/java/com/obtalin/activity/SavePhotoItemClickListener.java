/*
 * Handles the choice made in a PictureActivity's option dialog. For the first option, it downloads
 * the photo currently shown in the pager through Glide. The downloaded file is handed to a
 * PictureSaveTarget, which is given this listener and the image path.
 */
package com.obtalin.activity;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.RequestBuilder;
import com.obtalin.R;
import com.obtalin.im.fragments.AttenDialogFragment;
import com.obtalin.model.PhotoInfo;
import com.obtalin.util.TipHelper;

import java.io.File;
import java.util.ArrayList;

public final class SavePhotoItemClickListener implements AttenDialogFragment.OnItemClickListener {
    public final PictureActivity activity;
    /**
     * This list is indexed by the pager's current item, so it must be in the same order as the
     * pager's pages.
     */
    public final ArrayList photoList;
    public final AttenDialogFragment dialog;

    public SavePhotoItemClickListener(PictureActivity activity, ArrayList photoList, AttenDialogFragment dialog) {
        this.activity = activity;
        this.photoList = photoList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, Parcelable parcelable) {
        // Only the first option (position 0) does anything, and other positions are ignored.
        switch (position) {
            case 0:
                int index = activity.viewPager.getCurrentItem();
                String imagePath = ((PhotoInfo) photoList.get(index)).url;
                // A null or empty URL ends with a failure tip and the dialog closed, and no
                // download is started.
                if (TextUtils.isEmpty(imagePath)) {
                    TipHelper.showTip(R.string.save_file_failed, 0);
                    dialog.dismiss();
                    return;
                }
                // downloadOnly() makes Glide fetch the image into a File rather than decode it for
                // display.
                RequestBuilder<File> requestBuilder = activity.getGlideRequestManager().downloadOnly().load(imagePath);
                PictureSaveTarget target = new PictureSaveTarget(this, imagePath);
                requestBuilder.into(target);
                break;
        }
    }
}
