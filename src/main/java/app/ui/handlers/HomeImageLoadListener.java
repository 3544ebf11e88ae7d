/*
 * Glide request listener for the home fragment's image. It makes the image view visible once a
 * drawable is ready and leaves the view as it is when loading fails.
 */
package app.ui.handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.obtalin.fragments.HomeFragment;

public final class HomeImageLoadListener implements RequestListener<Drawable> {

    final private HomeFragment fragment;

    public HomeImageLoadListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its default failure handling for the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        fragment.imageView.setVisibility(View.VISIBLE);
        // Returning false lets Glide still place the drawable into the target after the view has
        // been made visible.
        return false;
    }

}
