/*
 * Cycles a list of image URLs through one ImageView on the main looper. setPhotos replaces the
 * list, shows the first image and schedules message 123. Each message moves the index on, loads
 * that URL with Glide and schedules the next one 4000 ms later. A list of one photo is shown once
 * and never rescheduled, and an empty list shows nothing.
 */
package com.obtalin.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the work's cover and the singer's photos in turn, one every 4 s (message 123).
 */
public class PhotoSwitcher implements Handler.Callback {
    public final ImageView imageView;
    public final ArrayList<String> photos = new ArrayList<>();
    public final Handler switchHandler = new Handler(Looper.getMainLooper(), this);
    public boolean running = true;
    public int index;

    public PhotoSwitcher(ImageView imageView) {
        this.imageView = imageView;
    }

    public final void setPhotos(List<String> urls) {
        // A pending switch is dropped first so that a new list never runs two timers at once.
        switchHandler.removeMessages(123);
        photos.clear();
        photos.addAll(urls);
        index = 0;
        show();
        startSwitch();
    }

    public final void startSwitch() {
        if (photos.size() > 1) {
            switchHandler.sendEmptyMessageDelayed(123, 4000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (running && !photos.isEmpty()) {
            // The index wraps around: with 3 photos it goes 0, 1, 2, 0.
            index = (index + 1) % photos.size();
            show();
            startSwitch();
        }
        return true;
    }

    public final void show() {
        if (!photos.isEmpty()) {
            Glide.with(imageView).load(photos.get(index)).into(imageView);
        }
    }
}
