/*
 * KTV sound events: a flag for starting or stopping singing, an updated list of sound effects, and
 * an empty KtvSoundEffectsGet marker.
 */
package com.obtalin.event;

import com.obtalin.ktv.beans.KtvSoundEffect;

import java.util.ArrayList;
import java.util.List;

public interface KtvSound {
    class KtvStartOrStopSing {
        public final boolean singing;

        public KtvStartOrStopSing(boolean singing) {
            this.singing = singing;
        }
    }

    class KtvSoundEffectUpdate {
        public final List<KtvSoundEffect> effects;

        public KtvSoundEffectUpdate(ArrayList<KtvSoundEffect> effects) {
            // Keeps the caller's list reference, so later changes to that list show through this
            // event.
            this.effects = effects;
        }
    }

    class KtvSoundEffectsGet {

    }
}
