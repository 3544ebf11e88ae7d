/*
 * Installs sticky section headers on the local song list. It builds a decoration for the
 * fragment's adapter, replaces any previous decoration and its touch listener, and attaches a
 * header touch listener. It also registers an observer that invalidates the headers whenever the
 * data set changes.
 */
package app.ui.handlers;

import com.obtalin.fragments.LocalSongFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

public final class StickyHeaderSetupTask implements Runnable {

    final private LocalSongFragment fragment;

    public StickyHeaderSetupTask(LocalSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(fragment.adapter);
        StickyRecyclerHeadersDecoration oldDecorator = fragment.headersDecoration;
        // Removing the old decoration and touch listener first keeps repeated runs from stacking
        // headers. Both are stored on the fragment so the next run can find them.
        if (oldDecorator != null) {
            fragment.recyclerView.removeItemDecoration(oldDecorator);
            fragment.recyclerView.removeOnItemTouchListener(fragment.headersTouchListener);
        }
        fragment.recyclerView.addItemDecoration(decoration);
        fragment.headersDecoration = decoration;

        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(fragment.recyclerView, decoration);
        fragment.recyclerView.addOnItemTouchListener(touchListener);
        fragment.headersTouchListener = touchListener;

        fragment.adapter.registerAdapterDataObserver(new StickyHeaderDataObserver(decoration));
    }

}
