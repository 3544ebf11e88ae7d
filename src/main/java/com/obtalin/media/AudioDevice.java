package com.obtalin.media;

import android.media.AudioDeviceInfo;

import java.util.ArrayList;

/**
 * An audio input as the settings list it: its id, the name shown and its type; equal by id.
 */
public class AudioDevice {
    public final int id;
    public final String name;
    public final int type;
    public AudioDeviceInfo deviceInfo;

    public AudioDevice(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public static ArrayList<AudioDevice> fromDeviceInfos(AudioDeviceInfo[] infos) {
        ArrayList<AudioDevice> list = new ArrayList<>();
        for (AudioDeviceInfo info : infos) {
            AudioDevice device = new AudioDevice(info.getId(), String.valueOf(info.getProductName()), info.getType());
            device.deviceInfo = info;
            list.add(device);
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioDevice && ((AudioDevice) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
