/*
 * Lets the user switch five sound and display settings, each stored as a boolean preference.
 * onInitContent loads every checkbox from its key: four default to on, and the lyric background
 * defaults to off. Tapping a row in onClick flips the value, writes it to preferences and then
 * updates the checkbox. The row layouts take the clicks, and the checkboxes only mirror the stored
 * values.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtalin.Configure;
import com.obtalin.R;

/**
 * 音效设置界面
 */
public class SoundSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each box mirrors one preference key, and its checked state is the source for the next
     * toggle.
     */
    public CheckBox heartBox, redPackBox, lyricBgBox, redSoundBox, redPromptBox;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sound_setting);
        TextView actionTitle = (TextView) findViewById(R.id.action_title);
        actionTitle.setText(getString(R.string.ktv_setting));

        // Click listeners go on the surrounding rows, so a tap anywhere on a row toggles its
        // setting.
        View redPromptLayout = findViewById(R.id.setting_red_prompt_layout);
        redPromptLayout.setOnClickListener(this);
        View redSoundLayout = findViewById(R.id.setting_red_sound_layout);
        redSoundLayout.setOnClickListener(this);
        View heartLayout = findViewById(R.id.setting_heart_layout);
        heartLayout.setOnClickListener(this);
        View redPackLayout = findViewById(R.id.setting_redpack_layout);
        redPackLayout.setOnClickListener(this);
        View lyricLayout = findViewById(R.id.setting_lyric_bg_layout);
        lyricLayout.setOnClickListener(this);

        redSoundBox = (CheckBox) findViewById(R.id.cbo_auto_exchange);
        redPromptBox = (CheckBox) findViewById(R.id.red_set_cb);
        heartBox = (CheckBox) findViewById(R.id.heart_set_cb);
        redPackBox = (CheckBox) findViewById(R.id.redpack_set_cb);
        lyricBgBox = (CheckBox) findViewById(R.id.lyric_bg_set_cb);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb);

        // A key that has never been saved reads as true, so these boxes start checked.
        boolean isSetSound = Configure.getInstance().preferences.getBoolean("setting_red_envelope_sound", true);
        redSoundBox.setChecked(isSetSound);
        isSetSound = Configure.getInstance().preferences.getBoolean("red_show_set", true);
        redPromptBox.setChecked(isSetSound);
        isSetSound = Configure.getInstance().preferences.getBoolean("ktv_heart_show_set", true);
        heartBox.setChecked(isSetSound);
        isSetSound = Configure.getInstance().preferences.getBoolean("red_pack_msg_show_set", true);
        redPackBox.setChecked(isSetSound);
        // The lyric background is the one setting that defaults to off.
        isSetSound = Configure.getInstance().preferences.getBoolean("ktv_lyric_bg_show_set", false);
        lyricBgBox.setChecked(isSetSound);
    }

    @Override
    public void onClick(View view) {
        // Every branch stores the negation of the box's current state, then sets the box to that
        // same value, so the stored value and the box stay equal. For example, a checked red-sound
        // box stores false under "setting_red_envelope_sound" and becomes unchecked.
        int id = view.getId();
        if (id == R.id.setting_red_sound_layout) {
            boolean isEnable = !redSoundBox.isChecked();
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "setting_red_envelope_sound", isEnable);
            redSoundBox.setChecked(isEnable);

        } else if (id == R.id.setting_red_prompt_layout) {
            boolean isEnable = !redPromptBox.isChecked();
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "red_show_set", isEnable);
            redPromptBox.setChecked(isEnable);

        } else if (id == R.id.setting_heart_layout) {
            boolean isEnable = !heartBox.isChecked();
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "ktv_heart_show_set", isEnable);
            heartBox.setChecked(isEnable);

        }  else if (id == R.id.setting_redpack_layout) {
            boolean isEnable = !redPackBox.isChecked();
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "red_pack_msg_show_set", isEnable);
            redPackBox.setChecked(isEnable);

        } else if (id == R.id.setting_lyric_bg_layout) {
            boolean isEnable = !lyricBgBox.isChecked();
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "ktv_lyric_bg_show_set", isEnable);
            lyricBgBox.setChecked(isEnable);

        }
    }
}
