package com.obtalin.util;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/**
 * Takes a photo or picks pictures with PictureSelector; the picks go to the listener.
 */
public class PhotoPickerHelper {
    public interface OnPhotoPickerCompleteListener<T> extends OnResultCallbackListener<T> {
        @Override
        default void onCancel() {
        }
    }

    public static void openCamera(FragmentActivity activity, OnPhotoPickerCompleteListener<LocalMedia> listener) {
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage()).forResult(listener);
    }

    public static void openGallery(FragmentActivity activity, OnPhotoPickerCompleteListener<LocalMedia> listener) {
        selectImages(activity, 1, listener);
    }

    public static void selectImages(FragmentActivity activity, int max, OnPhotoPickerCompleteListener<LocalMedia> listener) {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(max).forResult(listener);
    }
}
