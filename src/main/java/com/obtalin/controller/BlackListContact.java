package com.obtalin.controller;

import com.utils.BasePresenter;

/**
 * A blacklist screen and its logic.
 */
public interface BlackListContact {
    interface View {
        void showLoadingState();

        void showEmptyState();

        void showErrorState();

        void hideAllStates();
    }

    interface Presenter extends BasePresenter {
        /** Takes the user off the blacklist. */
        void removeUser(int uid);
    }
}
