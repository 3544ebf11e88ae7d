/*
 * Shows the short-video screen by inflating its layout; it contains no further logic.
 */
package com.obtalin.activity;

import android.os.Bundle;

import com.obtalin.R;

public class ShortVideoActivity extends BaseActivity {

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_short_video);
    }

}
