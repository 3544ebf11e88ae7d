package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obtalin.Configure;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The layer comments fly across, right to left, one row each; the work page fills it.
 */
public class BarrageView extends FrameLayout {
    public boolean barrageOn = Configure.getInstance().preferences.getBoolean("barrage_switch", true);
    public boolean released;
    public boolean isFirst = true;
    public int rowCount;
    public final int rowSpacing;
    public final TextHelper textHelper = new TextHelper();
    public final LinkedList<WeakReference<TextView>> recycledViews = new LinkedList<>();
    public final List<Integer> freeRows = new ArrayList<>();
    public final SparseArray<View> rowViews = new SparseArray<>();
    public final SparseIntArray rowUseCounts = new SparseIntArray();
    public final List<ObjectAnimator> animators = new ArrayList<>();

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowSpacing = Math.round(6 * context.getResources().getDisplayMetrics().density);
    }

    /** Turns the barrage on or off, remembered for the next work. */
    public final void setIsBarrageOn(boolean on) {
        barrageOn = on;
        Configure.getInstance().preferences.putBoolean("barrage_switch", on).apply();
        setVisibility(on ? VISIBLE : INVISIBLE);
    }

    /** How many comments may start in one pass: one per row, at least one. */
    public final int getColumn() {
        return Math.max(1, rowCount);
    }

    public final void cancelAll() {
        for (ObjectAnimator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
    }

    /** Puts a comment's text into its view. */
    public static class TextHelper {
        public final void bindText(TextView view, String text, boolean singleLine) {
            view.setSingleLine(singleLine);
            view.setText(text);
        }
    }
}
