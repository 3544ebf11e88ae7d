/*
 * Fills the static faces list with the file names under the "face" asset folder, replacing its
 * contents. The clear and refill happen under the list's lock, so a reader that locks on it never
 * sees a partial list.
 */
package com.obtalin.task;

import com.obtalin.AppApplication;
import com.task.Task;

import java.util.ArrayList;

/**
 * Reads the list of chat emoticons shipped in assets/face, once at start.
 */
public class LoadFaceInfoTask extends Task {
    public static final ArrayList<String> faces = new ArrayList<>();

    @Override
    public void execute() {
        try {
            String[] names = AppApplication.getAvalibleContext().getAssets().list("face");
            synchronized (faces) {
                faces.clear();
                if (names != null) {
                    for (String name : names) {
                        faces.add(name);
                    }
                }
            }
        } catch (Exception e) {
            // If listing fails, the exception is thrown before the lock is taken, so the previous
            // list stays.
            e.printStackTrace();
        }
    }
}
