package com.obtalin.controller;

import com.obtalin.component.pulltorefresh.PullToRefreshBase;

/**
 * The gift-giving list screen as its presenter drives it.
 */
public interface GiftGivingListContact {
    interface View {
        void finishRefresh();

        void setRefreshMode(PullToRefreshBase.Mode mode);
    }
}
