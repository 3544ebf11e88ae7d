/*
 * Runs when a comment's scroll animation ends. It drops the animator from the barrage's list and,
 * unless the barrage was released, detaches the view, keeps a weak reference to it for reuse and
 * frees its row.
 */
package barrage;

import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtalin.component.BarrageView;

import java.lang.ref.WeakReference;

/**
 * When a comment has crossed the barrage: its view is kept for reuse and its row freed.
 */
public final class BarrageAnimatorListener extends AnimatorListenerAdapter {
    public final BarrageView barrage;
    public final View view;

    public BarrageAnimatorListener(BarrageView barrage, View view) {
        this.barrage = barrage;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        barrage.animators.remove(animation);
        if (barrage.released) {
            return;
        }
        barrage.removeView(view);
        barrage.recycledViews.add(new WeakReference<>((TextView) view));
        // The view's tag holds its row. The row is freed only if it still maps to this view, since
        // a newer comment may already hold it.
        int row = (Integer) view.getTag();
        synchronized (barrage.rowViews) {
            if (barrage.rowViews.get(row) == view) {
                barrage.rowViews.remove(row);
                synchronized (barrage.freeRows) {
                    barrage.freeRows.add(row);
                }
            }
        }
    }
}
