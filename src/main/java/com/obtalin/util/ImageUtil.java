package com.obtalin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.utils.LogUtils;

import java.io.FileOutputStream;

/**
 * Shrinks a picture to fit a size and writes it as JPEG.
 */
public class ImageUtil {
    /** Fits the picture at src within maxWidth x maxHeight and writes it to dst (which may be src). */
    public static boolean compressImage(int maxWidth, int maxHeight, String src, String dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (FileOutputStream out = new FileOutputStream(dst)) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            LogUtils.warn("ImageUtil", "compress " + src + " failed: " + e);
            return false;
        }
    }
}
