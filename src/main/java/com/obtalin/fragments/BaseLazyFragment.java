package com.obtalin.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fragment that sets up its views the first time it is shown, stops its running work when it
 * leaves the screen and lets go of its events when its views go.
 */
public abstract class BaseLazyFragment extends BaseFragment {
    public View lazyView;
    public Bundle lazyState;
    public boolean viewsReady;

    public abstract void initViews(@NonNull View view, @Nullable Bundle savedInstanceState);

    /** The fragment left the screen: what it runs there stops. */
    public void resetTestButton() {
    }

    public void unregisterFromEvents() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyView = view;
        lazyState = savedInstanceState;
        viewsReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!viewsReady && lazyView != null) {
            viewsReady = true;
            initViews(lazyView, lazyState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewsReady) {
            resetTestButton();
        }
    }

    @Override
    public void onDestroyView() {
        if (viewsReady) {
            unregisterFromEvents();
        }
        viewsReady = false;
        lazyView = null;
        super.onDestroyView();
    }
}
