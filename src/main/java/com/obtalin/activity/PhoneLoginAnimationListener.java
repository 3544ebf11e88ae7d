/*
 * Runs the given Runnable once an animation ends, and ignores the start and repeat events.
 */
package com.obtalin.activity;

import android.view.animation.Animation;

public final class PhoneLoginAnimationListener implements Animation.AnimationListener {

    public final Runnable runnable;

    public PhoneLoginAnimationListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationEnd(Animation e) {
        runnable.run();
    }

    @Override
    public final void onAnimationRepeat(Animation e) {
    }

    @Override
    public final void onAnimationStart(Animation e) {
    }
}
