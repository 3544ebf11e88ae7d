package com.obtalin.ktv.beans;

/**
 * A sound effect that can be played in a room.
 */
public class KtvSoundEffect {
    public int id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
