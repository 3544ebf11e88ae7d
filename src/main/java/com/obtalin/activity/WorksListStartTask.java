package com.obtalin.activity;

/**
 * The app's delayed start of a works list: kind 1 loads the first page.
 */
public class WorksListStartTask implements Runnable {
    public final Object target;
    public final int kind;

    public WorksListStartTask(Object target, int kind) {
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
