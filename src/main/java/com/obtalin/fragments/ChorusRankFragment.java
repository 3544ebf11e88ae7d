package com.obtalin.fragments;

/**
 * The most joined choruses of the same accompaniment as a chorus ("songInfo" argument).
 */
public class ChorusRankFragment extends AreaRankFragment {
    @Override
    public String command() {
        return "song._getHotChorus";
    }
}
