package com.obtalin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
}
