package com.obtalin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.widget.ImageView;

import com.obtalin.Configure;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture files, and where the server keeps pictures.
 */
public class ImageUtil {
    /**
     * Writes the picture at srcPath to destPath as a JPEG no larger than width x height; a file
     * that cannot be decoded is copied as it is.
     */
    public static boolean compressImage(int width, int height, String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width || options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = options.outWidth > 0 ? BitmapFactory.decodeFile(srcPath, options) : null;
        try {
            if (bitmap == null) {
                FileUtils.copy(new File(srcPath), new File(destPath));
                return true;
            }
            try (OutputStream out = new FileOutputStream(destPath)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** A user's avatar, kept by the server under the user's id. */
    public static String getAvatarUrl(int uid) {
        return Configure.getInstance().getCurrentGateway().host + "/avatar/" + uid;
    }

    /** Shows the drawable resource in the view and returns its bitmap, for the caller to recycle. */
    public static Bitmap loadImage(ImageView view, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
        view.setImageBitmap(bitmap);
        return bitmap;
    }

    /** Writes the bitmap as a JPEG file. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture at path, scaled down by powers of two to no less than width x height. */
    public static Bitmap decodeBitmap(int width, int height, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
