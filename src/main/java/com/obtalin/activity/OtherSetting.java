/*
 * Builds a settings screen whose checkboxes, rows and spinner read their state from the shared
 * preferences of Configure when it opens and write each change back at once. onInitContent loads
 * the stored record, KTV record and KTV play modes, the denoise flag, the two disable flags and
 * the current gateway, then wires this activity as the click, check and selection listener.
 * onClick dispatches taps by view id to the mode setters, which keep one checkbox of each group
 * checked through selectOnly. Other rows open the experience or microphone screens or the ad
 * privacy form, and picking a gateway stores it as JSON.
 */
package com.obtalin.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.deepvoice.admob.GoogleMobileAdsConsentManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.obtalin.AppApplication;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.audio.PlayMode;
import com.obtalin.audio.RecordMode;
import com.obtalin.fragments.MicSelectorFragment;
import com.obtalin.manager.ActivityManager;
import com.obtalin.model.Gateway;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;

import java.util.List;

public class OtherSetting extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    public CheckBox disabledOriginalMusicBox;
    public CheckBox disabledHighStereoBox;
    /**
     * Shared settings singleton, fetched in onInitContent; the mode setters read it, so they must
     * not run before that.
     */
    public Configure configure;
    public Spinner gatewaySpinner;

    /**
     * Checkboxes for the main record mode; updateRecordModeBoxes keeps exactly one checked, box 1
     * for NORMAL, box 2 for THREAD_LESS and box 3 for any other mode.
     */
    public CheckBox recordMode1Box;
    public CheckBox recordMode2Box;
    public CheckBox recordMode3Box;

    /**
     * Checkboxes for the KTV record mode, kept with the same one-checked mapping by
     * applyKtvRecordMode.
     */
    public CheckBox ktvRecordMode1Box;
    public CheckBox ktvRecordMode2Box;
    public CheckBox ktvRecordMode3Box;

    /**
     * Checkboxes for the KTV play mode: box 1 for NDK_MODE, box 2 for any other mode.
     */
    public CheckBox ktvPlayMode1Box;
    public CheckBox ktvPlayMode2Box;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_other_setting);
        configure = Configure.getInstance();

        disabledOriginalMusicBox = findViewById(R.id.cb_disabled_original_music);
        disabledHighStereoBox = findViewById(R.id.cb_disabled_high_stereo);
        // Both disable flags default to unchecked and have no change listener; their rows toggle
        // and persist them in onClick.
        disabledHighStereoBox.setChecked(Configure.getInstance().preferences.getBoolean("DISABLED_HIGH_STEREO", false));
        disabledOriginalMusicBox.setChecked(Configure.getInstance().preferences.getBoolean("DISABLED_MUSIC_ORIGINAL", false));

        TextView titleView = findViewById(R.id.action_title);
        titleView.setText(R.string.other_setting);

        findViewById(R.id.setting_experience).setOnClickListener(this);
        findViewById(R.id.setting_mic_setting).setOnClickListener(this);
        findViewById(R.id.ll_disabled_original_music).setOnClickListener(this);
        findViewById(R.id.ll_disabled_high_stereo).setOnClickListener(this);
        findViewById(R.id.setting_record_mode1).setOnClickListener(this);
        findViewById(R.id.setting_record_mode2).setOnClickListener(this);
        findViewById(R.id.setting_record_mode3).setOnClickListener(this);

        findViewById(R.id.setting_ktv_play_mode1).setOnClickListener(this);
        findViewById(R.id.setting_ktv_play_mode2).setOnClickListener(this);
        findViewById(R.id.setting_ktv_record_mode1).setOnClickListener(this);
        findViewById(R.id.setting_ktv_record_mode2).setOnClickListener(this);
        findViewById(R.id.setting_ktv_record_mode3).setOnClickListener(this);

        View adNode = findViewById(R.id.setting_admob_privacy);
        adNode.setOnClickListener(this);
        // The privacy row is shown only when the consent manager reports privacy options as
        // REQUIRED; every other status hides it.
        if(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED == GoogleMobileAdsConsentManager.getInstance().consentInformation.getPrivacyOptionsRequirementStatus()){
            adNode.setVisibility(View.VISIBLE);
        }else{
            adNode.setVisibility(View.GONE);
        }

        recordMode1Box = (CheckBox) this.findViewById(R.id.setting_record_mode1_cb);
        recordMode2Box = (CheckBox) this.findViewById(R.id.setting_record_mode2_cb);
        recordMode3Box = (CheckBox) this.findViewById(R.id.setting_record_mode3_cb);

        ktvRecordMode1Box = (CheckBox) this.findViewById(R.id.setting_ktv_record_mode1_cb);
        ktvRecordMode2Box = (CheckBox) this.findViewById(R.id.setting_ktv_record_mode2_cb);
        ktvRecordMode3Box = (CheckBox) this.findViewById(R.id.setting_ktv_record_mode3_cb);

        ktvPlayMode1Box = (CheckBox) this.findViewById(R.id.setting_ktv_play_mode1_cb);
        ktvPlayMode2Box = (CheckBox) this.findViewById(R.id.setting_ktv_play_mode2_cb);

        CheckBox denoiseBox = (CheckBox) this.findViewById(R.id.cb_denoise);
        // Denoise defaults to on when never stored; unlike the other boxes it saves through
        // onCheckedChanged, so tapping the box itself persists it.
        denoiseBox.setChecked(Configure.getInstance().preferences.getBoolean("enable_denoise", true));
        denoiseBox.setOnCheckedChangeListener(this);

        // A missing record mode falls back to THREAD_LESS; a stored name that matches no
        // RecordMode constant makes valueOf throw IllegalArgumentException.
        String recordModeName = configure.preferences.getString("record_mode", null);
        RecordMode recordMode = recordModeName == null
                ? RecordMode.THREAD_LESS
                : RecordMode.valueOf(recordModeName);
        // Only the checkboxes are updated here, so opening the screen does not write the record
        // mode back.
        updateRecordModeBoxes(recordMode);

        String ktvRecordModeName = configure.preferences.getString("ktv_record_mode", null);
        RecordMode ktvRecordMode = ktvRecordModeName == null
                ? RecordMode.OTHER1
                : RecordMode.valueOf(ktvRecordModeName);
        // applyKtvRecordMode also stores the mode, so the default OTHER1 is written on first open
        // even before any tap.
        applyKtvRecordMode(ktvRecordMode);

        String ktvPlayModeName = configure.preferences.getString("ktv_play_mode", null);
        PlayMode ktvPlayMode = ktvPlayModeName == null
                ? PlayMode.NDK_MODE
                : PlayMode.valueOf(ktvPlayModeName);
        // Defaults to NDK_MODE; as with the KTV record mode, applyKtvPlayMode writes the value
        // back on every open.
        applyKtvPlayMode(ktvPlayMode);

        //gateway switch
        gatewaySpinner = this.findViewById(R.id.gateway_spinner);
        // The spinner may be absent from the layout; without it no gateway choice is set up.
        if (gatewaySpinner != null) {
            List<Gateway> sourceList = Configure.getInstance().getGateways();

            int spinnerPos = 0;
            Gateway currentGateway = Configure.getInstance().getCurrentGateway();
            // Finds the current gateway by matching both name and host; the last match wins and no
            // match leaves position 0. For example, with gateways A, B, C and current equal to B,
            // spinnerPos becomes 1.
            for (int i = 0; i < sourceList.size(); i++) {
                Gateway g = sourceList.get(i);
                if (currentGateway.name.equals(g.name)
                        && currentGateway.host.equals(g.host)) {
                    spinnerPos = i;
                }
            }

            Context contexts = gatewaySpinner.getContext();
            // ArrayAdapter shows each Gateway through its toString in the R.id.text view of the
            // item layout.
            ArrayAdapter<Gateway> adapter = new ArrayAdapter<Gateway>(contexts,
                    R.layout.item_choice_current, R.id.text, sourceList);
            adapter.setDropDownViewResource(R.layout.item_single_choice_text);
            gatewaySpinner.setAdapter(adapter);
            // Selects the stored gateway without animation before the selection listener is
            // attached.
            gatewaySpinner.setSelection(spinnerPos, false);
            // Makes the drop-down list as wide as the screen.
            gatewaySpinner.setDropDownWidth(Util.getScreenWidth());
            gatewaySpinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * Checks selected and unchecks every box in others, giving radio-button behaviour across
     * separate CheckBox views. With no others it only checks selected; if selected also appears
     * among others it ends up unchecked, since the loop runs after.
     */
    public static void selectOnly(CheckBox selected, CheckBox... others) {
        selected.setChecked(true);
        for (CheckBox other : others) {
            other.setChecked(false);
        }
    }

    /**
     * Maps a record mode to its checkbox: NORMAL to box 1, THREAD_LESS to box 2, and any other
     * value, such as OTHER1, to box 3. It changes only the views; setRecordMode adds the stored
     * value.
     */
    public final void updateRecordModeBoxes(RecordMode mode) {
        if (mode.equals(RecordMode.NORMAL)) {
            selectOnly(recordMode1Box, recordMode2Box, recordMode3Box);
        } else if (mode.equals(RecordMode.THREAD_LESS)) {
            selectOnly(recordMode2Box, recordMode1Box, recordMode3Box);
        } else {
            selectOnly(recordMode3Box, recordMode1Box, recordMode2Box);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the denoise box registers this listener, and the id check keeps any other box from
        // writing the enable_denoise key.
        if (buttonView.getId() == R.id.cb_denoise) {
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "enable_denoise", isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_experience) {
            IntentHelper.startExperienceSetting();
        } else if (id == R.id.setting_mic_setting) {
            // The mic selector opens from the top activity tracked by ActivityManager, which need
            // not be this one; if none is tracked the tap does nothing.
            BaseActivity act = ActivityManager.getInstance().getTopActivity();
            if (act != null) {
                Bundle b = new Bundle();
                RcFragmentActivity.startFragmentActivity(act,
                        AppApplication.getAvalibleContext().getString(R.string.title_mic_selector), null, MicSelectorFragment.class, b);
            }
        } else if (id == R.id.ll_disabled_original_music) {
            // Flips the checkbox first and then stores its new state, so the stored flag matches
            // what is shown after the tap.
            disabledOriginalMusicBox.setChecked(!disabledOriginalMusicBox.isChecked());
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "DISABLED_MUSIC_ORIGINAL", disabledOriginalMusicBox.isChecked());
        } else if (id == R.id.ll_disabled_high_stereo) {
            disabledHighStereoBox.setChecked(!disabledHighStereoBox.isChecked());
            com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "DISABLED_HIGH_STEREO", disabledHighStereoBox.isChecked());
        } else if (v.getId() == R.id.setting_record_mode3) {
            setRecordMode(RecordMode.OTHER1);
        } else if (v.getId() == R.id.setting_record_mode2) {
            setRecordMode(RecordMode.THREAD_LESS);
        } else if (v.getId() == R.id.setting_record_mode1) {
            setRecordMode(RecordMode.NORMAL);
        } else if (v.getId() == R.id.setting_ktv_play_mode1) {
            applyKtvPlayMode(PlayMode.NDK_MODE);
        } else if (v.getId() == R.id.setting_ktv_play_mode2) {
            applyKtvPlayMode(PlayMode.SYS_MODE);
        } else if (v.getId() == R.id.setting_ktv_record_mode1) {
            applyKtvRecordMode(RecordMode.NORMAL);
        } else if (v.getId() == R.id.setting_ktv_record_mode2) {
            applyKtvRecordMode(RecordMode.THREAD_LESS);
        } else if (v.getId() == R.id.setting_ktv_record_mode3) {
            applyKtvRecordMode(RecordMode.OTHER1);
        } else if (v.getId() == R.id.setting_admob_privacy) {
            // Opens the consent library's privacy form over this activity;
            // ConsentDismissedListener handles its close.
            UserMessagingPlatform.showPrivacyOptionsForm(this, new ConsentDismissedListener());
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns the Gateway at the chosen position, and its toJson output is stored
        // as a string under CONFIG_GATEWAY_CURRENT.
        Gateway selectedGateway = (Gateway) parent.getItemAtPosition(position);
        if(selectedGateway != null) {
            SharedPreferences.Editor p = Configure.getInstance().preferences;
            p.putString("CONFIG_GATEWAY_CURRENT", selectedGateway.toJson().toString());
            p.apply();
        }

        // The tip shows after every selection event, even when no gateway was resolved.
        TipHelper.showTip(R.string.gateway_change_tips, 1);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores the KTV play mode name under ktv_play_mode, then checks box 1 for NDK_MODE or box 2
     * for any other mode, such as SYS_MODE.
     */
    public final void applyKtvPlayMode(PlayMode mode) {
        configure.preferences.putString("ktv_play_mode", mode.name());
        configure.preferences.apply();
        if (mode.equals(PlayMode.NDK_MODE)) {
            selectOnly(ktvPlayMode1Box, ktvPlayMode2Box);
        } else {
            selectOnly(ktvPlayMode2Box, ktvPlayMode1Box);
        }
    }

    /**
     * Stores the KTV record mode name under ktv_record_mode, then checks a box with the same
     * mapping as updateRecordModeBoxes: NORMAL to 1, THREAD_LESS to 2, others to 3.
     */
    public final void applyKtvRecordMode(RecordMode mode) {
        configure.preferences.putString("ktv_record_mode", mode.name());
        configure.preferences.apply();
        if (mode.equals(RecordMode.NORMAL)) {
            selectOnly(ktvRecordMode1Box, ktvRecordMode2Box, ktvRecordMode3Box);
        } else if (mode.equals(RecordMode.THREAD_LESS)) {
            selectOnly(ktvRecordMode2Box, ktvRecordMode1Box, ktvRecordMode3Box);
        } else {
            selectOnly(ktvRecordMode3Box, ktvRecordMode1Box, ktvRecordMode2Box);
        }
    }

    /**
     * Updates the main record boxes and stores the mode name under record_mode, which
     * onInitContent reads back with valueOf.
     */
    public final void setRecordMode(RecordMode mode) {
        updateRecordModeBoxes(mode);
        configure.preferences.putString("record_mode", mode.name());
        configure.preferences.apply();
    }
}
