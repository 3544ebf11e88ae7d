/*
 * Click handler that cancels the task with id 4067 in the shared task manager.
 */
package com.obtalin.activity;

import android.view.View;

import com.task.TaskManager;

public final class TaskClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        TaskManager.getInstance().cancelTask(4067);
    }
}
