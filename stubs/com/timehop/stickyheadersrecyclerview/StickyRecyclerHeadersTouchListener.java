package com.timehop.stickyheadersrecyclerview;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the timehop sticky-headers library: a tap on a drawn header is taken by the header,
 * so the row beneath it is not clicked.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
    final RecyclerView recyclerView;
    final StickyRecyclerHeadersDecoration decoration;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return e.getAction() == MotionEvent.ACTION_DOWN && decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
