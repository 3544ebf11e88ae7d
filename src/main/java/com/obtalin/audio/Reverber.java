/*
 * Runs each voice sample through four parallel feedback comb filters whose sum passes two all-pass
 * filters in series, then blends wet and dry. setType picks comb feedback and wet amount from the
 * type and level and clears the delay lines whenever either changes. process skips the filters
 * entirely while wet is zero, which is also the state before the first setType.
 */
package com.obtalin.audio;

import com.google.gson.Gson;
import com.obtalin.fragments.AudioSettingESoundFragment;
import com.obtalin.model.AudioSettingInfo;

import config.AppSettings;

/**
 * The voice's reverb: four comb filters into two all-pass filters (Schroeder). Presets 0 studio,
 * 1 KTV, 2 limpid, 3 theater; custom ones (4-6) take the sound-effect level; other types are dry.
 */
public class Reverber {
    static final int[] COMB = {1116, 1188, 1277, 1356};
    static final int[] ALLPASS = {556, 441};
    /** Room size (comb feedback) and wet mix of the presets. */
    static final float[][] PRESETS = {{0.70f, 0.18f}, {0.84f, 0.35f}, {0.60f, 0.12f}, {0.90f, 0.40f}};

    final float[][] combs = new float[COMB.length][];
    final float[][] allpasses = new float[ALLPASS.length][];
    final int[] combAt = new int[COMB.length];
    final int[] allpassAt = new int[ALLPASS.length];
    /**
     * Start values no real call matches, so the first setType always allocates the lines.
     */
    int type = -2;
    int level = -1;
    float feedback;
    float wet;

    /** The reverb chosen in the sound settings. */
    public static AudioSettingInfo getCurrentSettingInfo() {
        AudioSettingInfo info = new AudioSettingInfo();
        info.id = AppSettings.getInstance().getReverbType() + 1;
        info.custom = info.id > 4;
        return info;
    }

    /** The sound-effect level, 0-10. */
    static int getLevel() {
        String json = AppSettings.getInstance().getString("esound_settings");
        // With no stored JSON the level defaults to 5.
        return json.isEmpty() ? 5 : new Gson().fromJson(json, AudioSettingESoundFragment.ESoundSettings.class).level;
    }

    public final void setType(int type, int level) {
        // An unchanged pair keeps the lines and their tail; any change starts from silence.
        if (type == this.type && level == this.level) {
            return;
        }
        this.type = type;
        this.level = level;
        if (type >= 0 && type < PRESETS.length) {
            feedback = PRESETS[type][0];
            wet = PRESETS[type][1];
        } else if (type >= 4 && type <= 6) {
            // Level 5 gives feedback 0.75 and wet 0.2; level 10 gives 0.9 and 0.4.
            feedback = 0.6f + 0.03f * level;
            wet = 0.04f * level;
        } else {
            // feedback is left as it was; with wet 0 process returns the input unchanged.
            wet = 0;
        }
        for (int i = 0; i < COMB.length; i++) {
            // Line lengths never change, so the read indexes stay in range without being reset.
            combs[i] = new float[COMB[i]];
        }
        for (int i = 0; i < ALLPASS.length; i++) {
            allpasses[i] = new float[ALLPASS[i]];
        }
    }

    /** One voice sample through the reverb. */
    public final float process(float in) {
        if (wet <= 0) {
            return in;
        }
        float out = 0;
        for (int i = 0; i < combs.length; i++) {
            float[] line = combs[i];
            float delayed = line[combAt[i]];
            // Each comb stores a quarter of the input plus its delayed output scaled by feedback.
            line[combAt[i]] = in * 0.25f + delayed * feedback;
            combAt[i] = (combAt[i] + 1) % line.length;
            out += delayed;
        }
        for (int i = 0; i < allpasses.length; i++) {
            float[] line = allpasses[i];
            float delayed = line[allpassAt[i]];
            line[allpassAt[i]] = out + delayed * 0.5f;
            allpassAt[i] = (allpassAt[i] + 1) % line.length;
            out = delayed - out * 0.5f;
        }
        // Dry is scaled by 1 - wet and the reverb by twice wet: KTV's 0.35 gives 0.65 dry and 0.7
        // wet.
        return in * (1 - wet) + out * wet * 2;
    }
}
