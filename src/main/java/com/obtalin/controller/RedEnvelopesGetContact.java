package com.obtalin.controller;

/**
 * The screen of who opened a red packet, as its presenter drives it.
 */
public interface RedEnvelopesGetContact {
    interface View {
    }
}
