/*
 * Keeps one ESoundSettings object, loaded from AppSettings as JSON, and shows it in the toggles,
 * the level bar and the scale group. The view's controls go to handler classes that call back into
 * this fragment. Every change goes through applySettings, which saves the JSON and posts the
 * event. ReverbController, built once the view exists, lists four built-in presets followed by the
 * stored custom ones. Picking a custom preset replaces the settings with its saved copy, redraws
 * the panel and applies it.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.ESoundCheckedClickListener;
import app.ui.handlers.ESoundDecreaseClickListener;
import app.ui.handlers.ESoundIncreaseClickListener;
import app.ui.handlers.ESoundProgressApplyListener;
import app.ui.handlers.ESoundScaleCheckedListener;
import app.ui.handlers.ESoundSeekBarListener;

import com.google.gson.Gson;
import com.obtalin.R;
import com.obtalin.audio.AudioSettingController;
import com.obtalin.model.AudioSettingInfo;

import config.AppSettings;

import de.greenrobot.event.EventBus;

import events.AppEvent;

import java.util.ArrayList;

/**
 * The sound-effect panel: reverb presets (with up to three custom ones that keep the effect
 * settings), the effect switches, its level (0-10) and its scale. Changes are saved and
 * announced with AppEvent 2015; a preset with AppEvent 2004.
 */
public class AudioSettingESoundFragment extends BaseFragment {
    public static final int MAX_LEVEL = 10;

    /**
     * Stored as JSON under "esound_settings". A fresh object means all toggles off, level 5 and
     * scale 0.
     */
    public static class ESoundSettings {
        public boolean[] toggles = new boolean[3];
        public int level = 5;
        /** 0 big, 1 small, 2 half. */
        public int scale;
    }

    /**
     * Position i in each array matches toggles[i] or scale value i, so showSettings maps settings
     * to views by index.
     */
    static final int[] TOGGLE_IDS = {R.id.esound_toggle_0, R.id.esound_toggle_1, R.id.esound_toggle_2};
    static final int[] SCALE_IDS = {R.id.esound_scale_big, R.id.esound_scale_small, R.id.esound_scale_half};

    public ESoundSettings settings;
    public SeekBar levelSeekBar;
    public TextView levelText;
    public ReverbController reverbController;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_esound, container, false);
        settings = load();
        for (int id : TOGGLE_IDS) {
            view.findViewById(id).setOnClickListener(new ESoundCheckedClickListener(this));
        }
        levelText = view.findViewById(R.id.esound_level_text);
        levelSeekBar = view.findViewById(R.id.esound_level_seek);
        levelSeekBar.setMax(MAX_LEVEL);
        levelSeekBar.setOnSeekBarChangeListener(new ESoundSeekBarListener(this));
        showSettings(view);
        view.findViewById(R.id.esound_decrease).setOnClickListener(new ESoundDecreaseClickListener(this));
        view.findViewById(R.id.esound_increase).setOnClickListener(new ESoundIncreaseClickListener(this));
        view.findViewById(R.id.esound_apply).setOnClickListener(new ESoundProgressApplyListener(this));
        ((RadioGroup) view.findViewById(R.id.esound_scale)).setOnCheckedChangeListener(new ESoundScaleCheckedListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here and not in onCreateView, because applySetting calls showSettings with
        // getView(), which is only set once onCreateView has returned.
        reverbController = new ReverbController(this, view.findViewById(R.id.reverb_list));
    }

    static ESoundSettings load() {
        String json = AppSettings.getInstance().getString("esound_settings");
        // An empty stored string means nothing was saved yet, so the defaults are used; otherwise
        // Gson rebuilds the saved fields.
        return json.isEmpty() ? new ESoundSettings() : new Gson().fromJson(json, ESoundSettings.class);
    }

    /** Saves the settings and tells the screens that use them. */
    public void applySettings() {
        AppSettings.getInstance().putString("esound_settings", new Gson().toJson(settings));
        EventBus.getDefault().post(new AppEvent(2015));
    }

    /** Moves the level by delta within 0..MAX_LEVEL. */
    public void adjust(int delta) {
        // Clamps before comparing. At level 10, +1 gives 10 again, so nothing is saved or posted;
        // from 5, -1 gives 4, which is shown, saved and announced.
        int level = Math.max(0, Math.min(MAX_LEVEL, settings.level + delta));
        if (level != settings.level) {
            settings.level = level;
            levelSeekBar.setProgress(level);
            applySettings();
        }
    }

    /** Shows the current settings in the panel. */
    private void showSettings(View view) {
        // Toggle i shows toggles[i], and the stored scale index picks which radio id to check.
        for (int i = 0; i < TOGGLE_IDS.length; i++) {
            ((AppCompatCheckedTextView) view.findViewById(TOGGLE_IDS[i])).setChecked(settings.toggles[i]);
        }
        levelSeekBar.setProgress(settings.level);
        levelText.setText(String.valueOf(settings.level));
        ((RadioGroup) view.findViewById(R.id.esound_scale)).check(SCALE_IDS[settings.scale]);
    }

    /** Reverb presets: studio, KTV, limpid, theater (types 0-3) and custom ones (types 4-6). */
    public static class ReverbController extends AudioSettingController<AudioSettingInfo> {
        public final AudioSettingESoundFragment eSoundFragment;

        public ReverbController(AudioSettingESoundFragment fragment, RecyclerView recyclerView) {
            // The selected id is the reverb type plus one because preset ids start at 1: type 0
            // (studio) is id 1, and the first custom preset, id 5, is type 4.
            super(fragment, recyclerView, AppSettings.getInstance().getReverbType() + 1);
            eSoundFragment = fragment;
        }

        /**
         * Reads the custom presets saved as a JSON array under "custom_reverbs"; an empty string
         * gives an empty list. Each call parses anew, so callers may change the returned list
         * before saving it back.
         */
        static ArrayList<AudioSettingInfo> customs() {
            String json = AppSettings.getInstance().getString("custom_reverbs");
            ArrayList<AudioSettingInfo> list = new ArrayList<>();
            if (!json.isEmpty()) {
                for (AudioSettingInfo info : new Gson().fromJson(json, AudioSettingInfo[].class)) {
                    list.add(info);
                }
            }
            return list;
        }

        @Override
        public ArrayList getSettingList() {
            ArrayList<AudioSettingInfo> list = new ArrayList<>();
            int[] names = {R.string.record_reverb_studio, R.string.record_reverb_ktv, R.string.record_reverb_limpid, R.string.record_reverb_theater};
            for (int i = 0; i < names.length; i++) {
                AudioSettingInfo info = new AudioSettingInfo();
                // Built-in ids run 1..4, so id - 1 gives reverb types 0..3.
                info.id = i + 1;
                info.name = fragment.getString(names[i]);
                info.iconRes = R.drawable.reverb_preset;
                list.add(info);
            }
            // Customs follow in saved order with ids from 5, matching the numbering onAddClick
            // gives them.
            list.addAll(customs());
            return list;
        }

        @Override
        public AudioSettingInfo getCurrentSetting() {
            return getSelectedInfo();
        }

        @Override
        public void applySetting(AudioSettingInfo info) {
            // A built-in preset, or a custom one without stored settings, only changes the reverb
            // type. A custom one with settings first replaces the whole effect settings object
            // with its saved copy.
            if (info.isCustom() && info.settings != null) {
                eSoundFragment.settings = new Gson().fromJson(info.settings, ESoundSettings.class);
                eSoundFragment.showSettings(eSoundFragment.getView());
                eSoundFragment.applySettings();
            }
            // id - 1 maps ids 1..7 back to types 0..6.
            AppSettings.getInstance().setReverbType((int) info.id - 1);
            EventBus.getDefault().post(new AppEvent(2004));
        }

        /** Keeps the current effect settings as a new custom preset, at most three. */
        @Override
        public void onAddClick() {
            ArrayList<AudioSettingInfo> customs = customs();
            // With three already saved the click does nothing, so custom ids stay within 5..7.
            if (customs.size() >= 3) {
                return;
            }
            AudioSettingInfo info = new AudioSettingInfo();
            // Ids continue after the built-in four: with one custom saved, the new one gets id 6
            // and the name suffix 2.
            info.id = 5 + customs.size();
            info.custom = true;
            info.name = fragment.getString(R.string.record_reverb_custom) + " " + (customs.size() + 1);
            // Takes a JSON snapshot of the current settings, so later edits in the panel do not
            // change this preset.
            info.settings = new Gson().toJson(eSoundFragment.settings);
            customs.add(info);
            AppSettings.getInstance().putString("custom_reverbs", new Gson().toJson(customs));
            // The list is rebuilt and the new row selected before applying, so the selection
            // matches the reverb type that applySetting then stores.
            adapter.setData(getSettingList());
            adapter.setSelectedId(info.id);
            applySetting(info);
        }
    }
}
