package com.obtalin.singer;

import android.os.Bundle;

import com.obtalin.R;
import com.obtalin.activity.BaseActivity;

/**
 * The personal status screen the settings open: its title bar with the way back.
 */
public class StatusSettingActivity extends BaseActivity {
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_status_setting);
        setTitle(R.string.person_status);
    }
}
