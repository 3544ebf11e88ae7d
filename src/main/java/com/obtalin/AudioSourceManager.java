package com.obtalin;

import android.media.MediaRecorder;

/**
 * The microphone source the recorder uses, as chosen in the settings.
 */
public class AudioSourceManager {
    public static AudioSourceManager instance;
    public int audioSource = MediaRecorder.AudioSource.MIC;

    public static AudioSourceManager getInstance() {
        return instance;
    }

    public static void init() {
        AudioSourceManager manager = new AudioSourceManager();
        manager.audioSource = Configure.getInstance().preferences.getInt("CONFIG_AUDIO_SOURCE", MediaRecorder.AudioSource.MIC);
        instance = manager;
    }
}
