package com.airbnb.lottie;

import com.obtalin.activity.BaseWorkInfoActivity;

/**
 * The app's delayed start of a works list (kept under this name by the build): kind 1 loads the
 * first page.
 */
public class i_2 implements Runnable {
    public final Object target;
    public final int kind;

    public i_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((BaseWorkInfoActivity) target).loadPage(0);
        }
    }
}
