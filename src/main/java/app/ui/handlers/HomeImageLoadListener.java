package app.ui.handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.obtalin.fragments.HomeFragment;

public final class HomeImageLoadListener implements RequestListener<Drawable> {

    final private HomeFragment fragment;

    public HomeImageLoadListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean g(@Nullable GlideException exception) {
        // Returns false, so this listener does not claim the failure. The image view keeps its
        // current visibility.
        return false;
    }

    @Override
    public final void b(Drawable resource) {
        // The image view is shown only after a drawable arrives.
        fragment.imageView.setVisibility(View.VISIBLE);
    }

}
