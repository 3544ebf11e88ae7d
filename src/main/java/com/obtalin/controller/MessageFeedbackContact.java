package com.obtalin.controller;

/**
 * The report screen and its logic.
 */
public interface MessageFeedbackContact {
    interface View {
        void dismissLoadingDialog();
    }
}
