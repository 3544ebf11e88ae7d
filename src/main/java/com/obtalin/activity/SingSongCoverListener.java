package com.obtalin.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import app.picker.RecoveryTask;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide request listener for the song cover on the singing screen.
 */
public final class SingSongCoverListener implements RequestListener<Drawable> {
    public final SingSongActivity activity;

    public SingSongCoverListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object model) {
        Drawable d = (Drawable) model;
        SingSongActivity activity = this.activity;
        View v = activity.coverView;
        // Nothing is scheduled while the cover view is null; otherwise the task runs 300 ms later.
        if (v != null) v.postDelayed(new RecoveryTask(activity, 2), 300);
    }

    @Override
    public final boolean g(@Nullable GlideException e) {
        return false;
    }
}
