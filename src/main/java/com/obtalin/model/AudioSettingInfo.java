package com.obtalin.model;

/**
 * A sound-effect preset: id (above 0), name, icon; custom ones carry their effect settings.
 */
public class AudioSettingInfo {
    public long id;
    public String name;
    public int iconRes;
    public boolean custom;
    public String settings;

    /** The reverb type of a reverb preset (ids start at 1). */
    public int getType() {
        return (int) id - 1;
    }

    public boolean isCustom() {
        return custom;
    }
}
