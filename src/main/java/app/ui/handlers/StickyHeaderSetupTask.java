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
        LocalSongFragment basePanelFragment = fragment;
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(basePanelFragment.adapter);
        StickyRecyclerHeadersDecoration oldDecorator = basePanelFragment.headersDecoration;
        // Removes the previous decoration and touch listener first, so repeated runs do not stack
        // header drawing or touch handling.
        if (oldDecorator != null) {
            basePanelFragment.recyclerView.removeItemDecoration(oldDecorator);
            basePanelFragment.recyclerView.removeOnItemTouchListener(basePanelFragment.headersTouchListener);
        }
        basePanelFragment.recyclerView.addItemDecoration(decoration);
        basePanelFragment.headersDecoration = decoration;

        // The touch listener is bound to the new decoration, so the two are always replaced
        // together.
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(basePanelFragment.recyclerView, decoration);
        basePanelFragment.recyclerView.addOnItemTouchListener(touchListener);
        basePanelFragment.headersTouchListener = touchListener;

        // Keeps this decoration's header caches in step with adapter data resets.
        basePanelFragment.adapter.registerAdapterDataObserver(new StickyHeaderDataObserver(decoration));
    }

}
