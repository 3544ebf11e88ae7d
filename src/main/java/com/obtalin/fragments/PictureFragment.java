/*
 * Fills the view with one image loaded by Glide from the "url" argument, scaled to fit without
 * cropping. The "thumbnail" argument is requested alongside it as a quick preview.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One picture full screen (arguments "url" and "thumbnail"; the thumbnail shows first).
 */
public class PictureFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        Glide.with(this).load(requireArguments().getString("url"))
                .thumbnail(Glide.with(this).load(requireArguments().getString("thumbnail")))
                .into(image);
        return image;
    }
}
