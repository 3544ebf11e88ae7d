/*
 * Glide listener for the sing screen cover image. Once the image is ready, it posts RecoveryTask
 * with argument 2 onto meLayout after 300 ms; load failures are ignored.
 */
package com.obtalin.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import app.picker.RecoveryTask;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class SingSongCoverListener implements RequestListener<Drawable> {
    public final SingSongActivity activity;

    public SingSongCoverListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        View v = activity.meLayout;
        // This step is skipped when meLayout is null, so nothing is posted.
        if (v != null) v.postDelayed(new RecoveryTask(activity, 2), 300);
        // Returning false lets Glide continue and set the drawable on the target itself.
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide apply its usual failure handling.
        return false;
    }
}
