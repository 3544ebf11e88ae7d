/*
 * Keeps the recorder's microphone source and the device's current input list. init must run first:
 * it loads the stored source, reads the inputs from the AudioManager and registers this object for
 * device changes on the main handler, so the added and removed callbacks arrive there. A changed
 * source is saved under CONFIG_AUDIO_SOURCE and announced on the EventBus, and each refreshed
 * input list is announced the same way. The preferred device is only held here for callers to
 * read.
 */
package com.obtalin;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.obtalin.event.Headset;

import de.greenrobot.event.EventBus;

/**
 * The microphone source the recorder uses, as chosen in the settings, the inputs the device has
 * and the one the recorder should prefer (null: the system's choice).
 */
public class AudioSourceManager extends AudioDeviceCallback {
    /**
     * Null until init runs; getInstance returns it as it is.
     */
    public static AudioSourceManager instance;
    public int audioSource = MediaRecorder.AudioSource.MIC;
    public AudioDeviceInfo[] inputDevices = new AudioDeviceInfo[0];
    public AudioDeviceInfo preferredDevice;

    public static AudioSourceManager getInstance() {
        return instance;
    }

    public static void init() {
        AudioSourceManager manager = new AudioSourceManager();
        manager.audioSource = Configure.getInstance().preferences.getInt("CONFIG_AUDIO_SOURCE", MediaRecorder.AudioSource.MIC);
        instance = manager;
        AudioManager audioManager = (AudioManager) AppApplication.getAvalibleContext().getSystemService(Context.AUDIO_SERVICE);
        manager.inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        audioManager.registerAudioDeviceCallback(manager, AppApplication.getMainHandler());
    }

    public final int getAudioSource() {
        return audioSource;
    }

    /** Stores the source; a change is announced so a running recorder can be rebuilt. */
    public final void setAudioSource(int source) {
        // Setting the same source again neither writes the settings nor posts an event.
        if (source != audioSource) {
            audioSource = source;
            Configure.getInstance().preferences.putInt("CONFIG_AUDIO_SOURCE", source).apply();
            EventBus.getDefault().post(new Headset.AudioInputSourceChanged());
        }
    }

    public final AudioDeviceInfo getPreferredDevice() {
        return preferredDevice;
    }

    public final void setPreferredDevice(AudioDeviceInfo device) {
        preferredDevice = device;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        refreshInputs();
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        refreshInputs();
    }

    public final void refreshInputs() {
        AudioManager audioManager = (AudioManager) AppApplication.getAvalibleContext().getSystemService(Context.AUDIO_SERVICE);
        // Both device callbacks ignore which devices changed and read the whole input list again.
        inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        EventBus.getDefault().post(new Headset.HeadsetListChanged());
    }
}
