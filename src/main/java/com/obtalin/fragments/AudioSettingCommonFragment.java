/*
 * Shows two seek bars for the edit screen's voice. The volume bar starts at the stored record
 * volume and writes each user move straight back to AppSettings. The offset bar is only forwarded
 * to mListener, which the owner assigns. mIsShown must be set before the view is created, since
 * the view's first visibility is read from it.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.obtalin.R;

import config.AppSettings;

/**
 * The edit screen's voice settings: the voice's volume and its offset against the music (0-100,
 * 10 ms a step), shown once the screen has started.
 */
public class AudioSettingCommonFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set by the owner; while it is null, offset moves are dropped.
     */
    public AudioSettingFragment.OnSettingListener mListener;
    public boolean mIsShown;
    public View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_audio_setting_common, container, false);
        mContentView.setVisibility(mIsShown ? View.VISIBLE : View.GONE);
        SeekBar volume = mContentView.findViewById(R.id.voice_volume_seek);
        volume.setProgress(AppSettings.getInstance().getRecordVolume());
        volume.setOnSeekBarChangeListener(this);
        ((SeekBar) mContentView.findViewById(R.id.voice_offset_seek)).setOnSeekBarChangeListener(this);
        return mContentView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignoring changes not made by the user keeps the setProgress call in onCreateView from
        // writing the stored volume back or raising an offset change.
        if (!fromUser) {
            return;
        }
        if (seekBar.getId() == R.id.voice_volume_seek) {
            AppSettings.getInstance().setRecordVolume(progress);
        } else if (mListener != null) {
            mListener.onVoiceOffsetChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
