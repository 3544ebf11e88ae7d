/*
 * Builds one picture view per item for FinityItemLayout: the loader turns the item into a URL, and
 * Glide, through requestManager, loads it into a new ImageView with a placeholder shown meanwhile.
 * requestManager and loader must be set before the first getView.
 */
package com.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.obtalin.R;

/**
 * A cell showing an item's picture; the loader tells the picture's URL. Type 0 shows it round.
 */
public class ImageCell<T> implements FinityItemLayout.Cell {
    public interface Loader<T> {
        String getUrl(T item);
    }

    public final int type;
    public RequestManager requestManager;
    public Loader<T> loader;

    public ImageCell(int type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(Context context, Object item, int position) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestBuilder<?> request = requestManager.load(loader.getUrl((T) item));
        // Only type 0 gets the circle crop; any other type gets plain options, so the picture
        // keeps its CENTER_CROP fill.
        RequestOptions options = type == 0 ? RequestOptions.circleCropTransform() : new RequestOptions();
        request.apply(options.placeholder(R.drawable.default_avatar)).into(view);
        return view;
    }
}
