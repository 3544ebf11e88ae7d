/*
 * Activity whose content is a bare ViewPager built in code, with no adapter or pages set here.
 */
package com.obtalin.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

public class WelcomeActivity extends BaseActivity {
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(new ViewPager(this));
    }
}
