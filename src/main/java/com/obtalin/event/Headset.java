package com.obtalin.event;

import android.media.AudioDeviceInfo;

/**
 * Groups headset event classes. HeadsetChanged carries an AudioDeviceInfo and
 * AudioSourceSwitchChanged an enabled flag; the others carry nothing.
 */
public interface Headset {
    class HeadsetInfo {

    }

    class HeadsetListChanged {

    }

    class HeadsetChanged {
        public AudioDeviceInfo device;
    }

    class AudioInputSourceChanged {
    }

    class AudioSourceSwitchChanged {
        public boolean enabled;
    }
}
