/*
 * A Glide transformation that blurs a shrunken copy to keep the work small. transform samples the
 * bitmap down, runs boxBlur once along rows and once along columns, and scales the result to the
 * requested size. The cache key, equals and hashCode all derive from radius and sampling, so Glide
 * reuses a result only for the same settings.
 */
package com.obtalin.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs a picture: it is scaled down by sampling, each pixel is averaged with its neighbours
 * within radius (rows, then columns), and the result is scaled back up.
 */
public class BlurTransformation extends BitmapTransformation {
    public final int radius;
    public final float sampling;

    public BlurTransformation(int radius, float sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 400x300 picture with sampling 0.25 becomes 100x75. Math.max keeps at least
        // one pixel per side.
        int w = Math.max(1, Math.round(toTransform.getWidth() * sampling));
        int h = Math.max(1, Math.round(toTransform.getHeight() * sampling));
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius shrinks with the picture so the blur looks the same at full size: radius 20
        // at sampling 0.25 gives 5, and never less than 1.
        int r = Math.max(1, Math.round(radius * sampling));
        // In the first pass the lines are the h rows, with neighbours 1 apart. In the second pass
        // the lines are the w columns, with neighbours w apart, each column starting at its own
        // index.
        pixels = boxBlur(boxBlur(pixels, w, h, r, 1, w), h, w, r, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(out, outWidth, outHeight, true);
    }

    /** Averages along lines of length n (step apart), lines being lineStep apart. */
    static int[] boxBlur(int[] in, int n, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the ends, so edge pixels average fewer values: with r =
                // 5, pixel 0 averages pixels 0 to 5, six in all.
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
                    int p = in[line * lineStep + k * step];
                    // The unsigned shift keeps alpha positive; a signed shift would make an opaque
                    // alpha negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[line * lineStep + i * step] = (a / count) << 24 | (red / count) << 16 | (g / count) << 8 | b / count;
            }
        }
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Example key for radius 20 and sampling 0.25: BlurTransformation200.25.
        messageDigest.update(("BlurTransformation" + radius + sampling).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ("BlurTransformation" + radius + sampling).hashCode();
    }
}
