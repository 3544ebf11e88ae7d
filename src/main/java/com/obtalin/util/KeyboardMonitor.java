package com.obtalin.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the soft keyboard opens or closes over a window's root view.
 */
public class KeyboardMonitor implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface Listener {
        void onKeyboardChanged(boolean shown);
    }

    public final View root;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    public boolean shown;

    public KeyboardMonitor(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The keyboard takes more than a quarter of the window when open.
        boolean open = root.getHeight() > 0 && visible.height() < root.getHeight() * 3 / 4;
        if (open != shown) {
            shown = open;
            for (Listener listener : listeners) {
                listener.onKeyboardChanged(open);
            }
        }
    }
}
