/*
 * Activity lifecycle hooks that only keep manager.paused in step with the screens. Any resumed
 * activity clears the flag and any paused activity sets it; the other callbacks do nothing.
 */
package com.braderix.instancestate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the InstanceStateManager when screens pause and resume: state saved while paused is
 * the state a restart gets back.
 */
public class InstanceStateCallbacks implements Application.ActivityLifecycleCallbacks {
    public final InstanceStateManager manager;

    public InstanceStateCallbacks(InstanceStateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cleared on every resume, so the flag reflects the most recent transition across all
        // activities.
        manager.paused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        manager.paused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
