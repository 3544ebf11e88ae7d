package com.obtalin.ktv.presenters;

/**
 * The KTV room editor and its presenter.
 */
public interface KtvRoomEditContact {
    interface View {
    }
}
