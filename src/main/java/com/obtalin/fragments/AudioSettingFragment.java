package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obtalin.R;

/**
 * The audio settings panel that a screen holds in its layout: shown and hidden over the screen.
 */
public class AudioSettingFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_setting, container, false);
    }

    public void showPanel() {
        requireView().setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        requireView().setVisibility(View.GONE);
    }
}
