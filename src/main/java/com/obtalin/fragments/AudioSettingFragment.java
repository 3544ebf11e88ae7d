/*
 * Builds the sound panel once per view. The music volume bar saves each user move and posts
 * MusicVolumeEvent, and the two key buttons step the stored pitch by one. The effect panel is
 * added as a child only on a fresh start. When the host is SongEditActivity, the panel also shows
 * an arrow whose handler toggles it, hides the key row, and adds or reuses the voice settings
 * child. showPanel, dismiss and getPanelVisibility act on the root view and do nothing, or report
 * GONE, while there is no view.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import app.ui.handlers.SongEditPanelToggleListener;

import com.obtalin.R;
import com.obtalin.activity.SongEditActivity;

import config.AppSettings;

import de.greenrobot.event.EventBus;

import events.AppEvent;
import events.AudioPitchChangeEvent;
import events.MusicVolumeEvent;

/**
 * The sing screen's sound panel: music volume, the key of the music (shown only with music) and
 * the sound-effect panel.
 */
public class AudioSettingFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /** Told when the edit screen's voice offset changes. */
    public interface OnSettingListener {
        void onVoiceOffsetChanged(int offset);
    }

    public View pitchLayout;
    public OnSettingListener mListener;
    /** On the edit screen: the voice settings, the panel's arrow and the video note. */
    public AudioSettingCommonFragment mCommonFragment;
    public ImageView arrowView;
    public View mVideoSettingView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_setting, container, false);
        SeekBar volume = view.findViewById(R.id.music_volume_seek);
        volume.setProgress(AppSettings.getInstance().getMusicVolume());
        volume.setOnSeekBarChangeListener(this);
        pitchLayout = view.findViewById(R.id.pitch_layout);
        view.findViewById(R.id.btn_pitch_down).setOnClickListener(this);
        view.findViewById(R.id.btn_pitch_up).setOnClickListener(this);
        // On recreation the child manager restores the effect fragment itself; adding it again
        // would put a second one in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.esound_container, new AudioSettingESoundFragment()).commit();
        }
        arrowView = view.findViewById(R.id.iv_arrow);
        mVideoSettingView = view.findViewById(R.id.tv_video_setting);
        if (getActivity() instanceof SongEditActivity) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setOnClickListener(new SongEditPanelToggleListener(this));
            pitchLayout.setVisibility(View.GONE);
            // The child may survive recreation, so it is looked up by its container before a new
            // one is made; otherwise two voice panels would stack.
            mCommonFragment = (AudioSettingCommonFragment) getChildFragmentManager().findFragmentById(R.id.common_container);
            if (mCommonFragment == null) {
                mCommonFragment = new AudioSettingCommonFragment();
                getChildFragmentManager().beginTransaction().add(R.id.common_container, mCommonFragment).commit();
            }
        }
        return view;
    }

    public int getPanelVisibility() {
        // Without a view the panel counts as hidden.
        return getView() == null ? View.GONE : getView().getVisibility();
    }

    public void showPanel() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    /** Without music there is no key to change. */
    public void setOperaMode(boolean opera) {
        // Before the view exists this does nothing, and the choice is not kept for later.
        if (pitchLayout != null) {
            pitchLayout.setVisibility(opera ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler: up adds 1 and any other id subtracts 1. The result must
        // stay within -6..6, so at 6 a press of up gives 7 and the click is ignored, with nothing
        // saved or posted.
        int pitch = AppSettings.getInstance().getMusicPitch() + (v.getId() == R.id.btn_pitch_up ? 1 : -1);
        if (pitch >= -6 && pitch <= 6) {
            AppSettings.getInstance().setMusicPitch(pitch);
            EventBus.getDefault().post(new AudioPitchChangeEvent(pitch));
            // Besides the pitch event, this posts the same general event a preset change posts.
            EventBus.getDefault().post(new AppEvent(2004));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are saved, so the initial setProgress call posts no volume event.
        if (fromUser) {
            AppSettings.getInstance().setMusicVolume(progress);
            EventBus.getDefault().post(new MusicVolumeEvent(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
