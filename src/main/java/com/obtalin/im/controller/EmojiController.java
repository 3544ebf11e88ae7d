package com.obtalin.im.controller;

import android.view.View;

/**
 * The chat input's emoji panel; contentLayout is padded above the navigation bar.
 */
public class EmojiController {
    public View contentLayout;
}
