/*
 * Every path ends in onResult with a list of LocalMedia. The camera goes through PictureSelector.
 * The gallery path first registers a result listener on the BaseActivity, then starts an
 * ACTION_GET_CONTENT picker with REQUEST_PICK. On return it collects the picked URIs, copies each
 * with copy and reports the list. A cancelled or failed pick reaches onResult with an empty list,
 * not onCancel.
 */
package com.obtalin.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.obtalin.activity.BaseActivity;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Takes a photo with PictureSelector's camera, or picks pictures with the system's picker; each
 * picked picture is copied into the app's cache and handed over as a LocalMedia (real and cut
 * path, and mime type).
 */
public class PhotoPickerHelper {
    /**
     * Ties the picker's result to the listener added in selectImages. That listener skips results
     * with any other code.
     */
    public static final int REQUEST_PICK = 188;

    public interface OnPhotoPickerCompleteListener<T> extends OnResultCallbackListener<T> {
        /**
         * The empty default leaves onResult as the single abstract method, so the interface can be
         * written as a lambda, as openCamera does.
         */
        @Override
        default void onCancel() {
        }
    }

    /** The photo taken is handed over as its own cut too, as a picked picture is. */
    public static void openCamera(FragmentActivity activity, final OnPhotoPickerCompleteListener<LocalMedia> listener) {
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage()).forResult(
                (OnPhotoPickerCompleteListener<LocalMedia>) medias -> {
                    for (LocalMedia media : medias) {
                        media.setCutPath(media.getRealPath());
                    }
                    listener.onResult(medias);
                });
    }

    public static void openGallery(BaseActivity activity, OnPhotoPickerCompleteListener<LocalMedia> listener) {
        // With max 1 the intent does not ask for multiple selection.
        selectImages(activity, 1, listener);
    }

    /** Up to max pictures (more than one: the picker allows several). */
    public static void selectImages(final BaseActivity activity, int max,
            final OnPhotoPickerCompleteListener<LocalMedia> listener) {
        activity.addActivityResultListener(new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results with other codes leave this listener registered while it waits for its
                // own pick.
                if (requestCode != REQUEST_PICK) {
                    return;
                }
                // Unregisters itself before handling, so it runs for one pick only.
                activity.helper.activityResultListeners.remove(this);
                ArrayList<LocalMedia> medias = new ArrayList<>();
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    ClipData clip = data.getClipData();
                    // Multiple picks arrive as ClipData, and items past max are dropped. Example:
                    // five picked with max 3 keeps the first three.
                    for (int i = 0; clip != null && i < clip.getItemCount() && i < max; i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                    // A single pick arrives in getData instead, which is used only when there is
                    // no ClipData.
                    if (clip == null && data.getData() != null) {
                        uris.add(data.getData());
                    }
                    for (Uri uri : uris) {
                        LocalMedia media = copy(activity, uri);
                        // A picture that fails to copy is left out; the rest are still reported.
                        if (media != null) {
                            medias.add(media);
                        }
                    }
                }
                // Also reached on cancel or with no data, then with an empty list.
                listener.onResult(medias);
            }
        });
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The loop above still caps the count at max, whatever the picker allows.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static LocalMedia copy(Activity activity, Uri uri) {
        String mimeType = activity.getContentResolver().getType(uri);
        // System.nanoTime keeps the copies' names apart. The file has no extension.
        File file = new File(activity.getCacheDir(), "picked_" + System.nanoTime());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
        } catch (Exception e) {
            // Any failure to open or copy the picture gives null.
            return null;
        }
        LocalMedia media = new LocalMedia();
        // path keeps the content URI, while the real and cut paths point at the local copy, which
        // can be opened as a plain file.
        media.setPath(uri.toString());
        media.setRealPath(file.getAbsolutePath());
        media.setCutPath(file.getAbsolutePath());
        // Falls back to image/jpeg when the resolver reports no type.
        media.setMimeType(mimeType == null ? "image/jpeg" : mimeType);
        return media;
    }
}
