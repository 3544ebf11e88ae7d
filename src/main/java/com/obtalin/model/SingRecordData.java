package com.obtalin.model;

import com.utils.GsonParcelable;

/**
 * One take: what is sung, where its files go, and the settings it was sung with. recordModel
 * bits: 1 MV, 2 chorus, 4 fragment (startTime..endTime ms), 8 MTV.
 */
public class SingRecordData extends GsonParcelable {
    public int musicID;
    public String musicName;
    public String musicFilePath;
    public String originaPath;
    public String musicLyricPath;
    public String lyricCutInfo;
    public String mtvFilePath;
    public String musicSavePath;
    public String recordSavePath;
    public String finalMp3Path;
    public String videoSavePath;
    public int recordModel;
    public boolean isCreateChorus;
    public int startTime;
    public int endTime;
    public int channel;
    public int recordDuration;
    public int headsetOn;
    public int musicSampleRate;
    public int recordSampleRate;
    public int recordScore;
    public int reverbType;
    public int recordVolume;
    public int musicPitch;
    public int musicVolume;
    /** The song's picture. */
    public String icon;
    /** Diamonds given away to listeners (the red packet). */
    public int coin;
    /** Who may see the work: 0 everyone, 1 only me, 2 friends. */
    public int limitCode;
    /** 1: waiting in my works to be uploaded. */
    public int uploadStatus;
    /** JSON: download (1 when the chorus was downloaded), chorusInfo, partner. */
    public String extras;

    public static final Creator<SingRecordData> CREATOR = GsonParcelable.creator(SingRecordData.class);
}
