package com.obtalin.task;

import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.task.Task;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Drops the kept takes whose files are gone, then posts itself so the pages show what is left.
 */
public class LocalSongStatusCheckTask extends Task {
    @Override
    public void execute() {
        boolean changed = false;
        for (int state = 0; state <= 1; state++) {
            for (LocalSongInfo info : LocalSongTable.query(state)) {
                if (info.path == null || !new File(info.path).isFile()) {
                    LocalSongTable.delete(info.id);
                    changed = true;
                }
            }
        }
        if (changed) {
            EventBus.getDefault().post(this);
        }
    }
}
