/*
 * Lets the user pick a recording source and a preferred input device, stores both choices in the
 * AudioSourceManager singleton, and starts or stops a microphone test. onCreate builds the source
 * label and value arrays, and initViews binds them and the device list to two spinners, then
 * registers on EventBus. Headset events rebuild the device list or resync the source spinner and
 * raise change flags. The static initRecorder builds an AudioRecord for the fragment from those
 * stored choices, routes it to the preferred device (starting Bluetooth SCO when needed) and
 * clears the flags. The test button hands the fragment to a MicTestRunnable on a new thread.
 */
package com.obtalin.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtalin.AudioSourceManager;
import com.obtalin.R;
import com.obtalin.event.Headset;
import com.obtalin.media.AudioDevice;
import com.obtalin.util.ResUtils;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import app.ui.handlers.MicTestRunnable;

public class MicSelectorFragment extends BaseLazyFragment implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {
    private static final String TAG = "MicSelectorFragment";

    /**
     * Parallel arrays: spinner position i shows sourceTypeLabels[i] and stands for
     * sourceTypeValues[i]. onCreate fills them, so initViews depends on onCreate having run.
     */
    public String[] sourceTypeLabels;
    public int[] sourceTypeValues;

    public Spinner audioSourceSpinner;
    public Spinner deviceSpinner;
    public TextView testButton;

    public AudioManager audioManager;
    public AudioRecord audioRecord;

    /**
     * Set by the headset EventBus handlers and cleared only by a successful initRecorder, so they
     * record changes made since the last recorder was built.
     */
    public boolean headsetChanged = false;
    public boolean audioInputChanged = false;
    /**
     * True only after initRecorder has called startBluetoothSco; a failed build resets it to
     * false.
     */
    public boolean bluetoothScoStarted = false;

    public int selectedSource = MediaRecorder.AudioSource.DEFAULT;
    public AudioTrack audioTrack;

    /**
     * Toggled by the test button and cleared by resetTestButton.
     */
    public boolean testing = false;

    public ArrayAdapter<AudioDevice> deviceAdapter;

    /**
     * Returns false without assigning audioRecord when the builder rejects the parameters. On
     * failure the exception goes to Crashlytics, a tip is shown, and the change flags stay raised.
     */
    public static boolean initRecorder(
            final MicSelectorFragment fragment,
            final int audioSource,
            final int bufSize) {
        try {
            fragment.audioRecord = createAudioRecord(audioSource, bufSize);
            AudioDeviceInfo dev = AudioSourceManager.getInstance().getPreferredDevice();
            // A null preferred device is passed as-is, which leaves the record on default routing.
            fragment.audioRecord.setPreferredDevice(dev);
            // A Bluetooth SCO microphone needs the SCO link started through audioManager, so
            // initViews must have set audioManager before this runs.
            if (dev != null && dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                fragment.audioManager.startBluetoothSco();
                fragment.bluetoothScoStarted = true;
            }
            LogUtils.debug(TAG, "initRecorder sampleRate:" + fragment.audioRecord.getSampleRate());
            fragment.headsetChanged = false;
            fragment.audioInputChanged = false;
            return true;
        } catch (final IllegalArgumentException | UnsupportedOperationException e) {
            fragment.bluetoothScoStarted = false;
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().sendUnsentReports();
            TipHelper.showTip(R.string.audio_source_mic_create_error, Toast.LENGTH_LONG);
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    public static AudioRecord createAudioRecord(int audioSource, int bufSize) {
        LogUtils.debug(TAG, "createAudioRecordOnMOrHigher");
        return new AudioRecord.Builder()
                .setAudioSource(audioSource)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(44100)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build())
                .setBufferSizeInBytes(bufSize)
                .build();
    }

    @Override
    public final void unregisterFromEvents() {
        // Pairs with the register call at the end of initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void resetTestButton() {
        testing = false;
        testButton.setText(R.string.audio_source_test_start);
    }

    @Override
    public final void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);

        // Source
        audioSourceSpinner = view.findViewById(R.id.spinner_audio_source);

        // Adapter positions follow sourceTypeLabels, which keeps them aligned with
        // sourceTypeValues for onItemSelected.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                audioSourceSpinner.getContext(),
                R.layout.item_single_choice_audio_current,
                R.id.text,
                sourceTypeLabels);
        adapter.setDropDownViewResource(R.layout.item_single_choice_text);
        audioSourceSpinner.setAdapter(adapter);
        audioSourceSpinner.setDropDownWidth(Util.getScreenWidth());
        // Selects the stored source before the listener is attached.
        syncSourceSelection();
        audioSourceSpinner.setOnItemSelectedListener(this);

        // Device
        deviceAdapter = new ArrayAdapter<>(
                view.getContext(),
                R.layout.item_single_choice_audio_current,
                R.id.text);
        deviceAdapter.setDropDownViewResource(R.layout.item_single_choice_text);
        deviceSpinner = view.findViewById(R.id.spinner_audio_device);
        deviceSpinner.setAdapter(deviceAdapter);
        deviceSpinner.setDropDownWidth(Util.getScreenWidth());
        deviceSpinner.setOnItemSelectedListener(this);
        // Runs after the spinner has its adapter, because refreshDeviceList sets the selection on
        // deviceSpinner.
        refreshDeviceList();

        testButton = view.findViewById(R.id.btn_test);
        testButton.setOnClickListener(this);

        TextView tipsTest = view.findViewById(R.id.tips_test);

        // Registered last so event handlers find the spinners and adapters already built.
        EventBus.getDefault().register(this);
    }

    /**
     * Position 0 is always a default entry with id 0, followed by the manager's current input
     * devices.
     */
    public final void refreshDeviceList() {
        deviceAdapter.clear();
        deviceAdapter.add(new AudioDevice(
                0,
                ResUtils.getString(R.string.audio_source_device_default),
                AudioDeviceInfo.TYPE_UNKNOWN));
        ArrayList<AudioDevice> devices = AudioDevice.fromDeviceInfos(AudioSourceManager.getInstance().inputDevices);
        if (devices.size() > 0) {
            deviceAdapter.addAll(devices);
        }

        AudioDeviceInfo dev = AudioSourceManager.getInstance().getPreferredDevice();
        // A probe carrying only the preferred device's id; a null preferred device probes with id
        // 0, the same id as the default entry. getPosition matches it through AudioDevice.equals.
        AudioDevice selectDev = new AudioDevice(dev == null ? 0 : dev.getId(), "", 0);
        int pos = deviceAdapter.getPosition(selectDev);

        deviceSpinner.setSelection(pos);
    }

    /**
     * Scans for the stored source value. If it is not offered (for example VOICE_PERFORMANCE below
     * Q), the spinner keeps its current selection.
     */
    public final void syncSourceSelection() {
        int source = AudioSourceManager.getInstance().getAudioSource();
        for (int i = 0; i < sourceTypeLabels.length; i++) {
            if (sourceTypeValues[i] == source) {
                audioSourceSpinner.setSelection(i);
                return;
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Stopping only clears the flag and the label; the thread started below is not kept or
        // joined here.
        if (v.getId() == R.id.btn_test) {
            if (testing) {
                testing = false;
                testButton.setText(R.string.audio_source_test_start);
            } else if (!testing) {
                testing = true;
                testButton.setText(R.string.audio_source_test_stop);
                Thread t = new Thread(new MicTestRunnable(this));
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VOICE_PERFORMANCE is offered only from Android 10 (Q), where that source exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sourceTypeLabels = new String[]{
                    ResUtils.getString(R.string.audio_source_type_default),
                    ResUtils.getString(R.string.audio_source_type_mic),
                    ResUtils.getString(R.string.audio_source_type_voice_performance)};
            sourceTypeValues = new int[]{
                    MediaRecorder.AudioSource.DEFAULT,
                    MediaRecorder.AudioSource.MIC,
                    MediaRecorder.AudioSource.VOICE_PERFORMANCE};
        } else {
            sourceTypeLabels = new String[]{
                    ResUtils.getString(R.string.audio_source_type_default),
                    ResUtils.getString(R.string.audio_source_type_mic),
            };
            sourceTypeValues = new int[]{
                    MediaRecorder.AudioSource.DEFAULT,
                    MediaRecorder.AudioSource.MIC};
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_selector, container, false);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Headset.HeadsetListChanged event) {
        refreshDeviceList();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the view id decides which setting changes.
        final int id1 = parent.getId();
        if (id1 == R.id.spinner_audio_source) {
            // Every selection, including the one made by syncSourceSelection, is written back to
            // the manager.
            selectedSource = sourceTypeValues[position];
            AudioSourceManager.getInstance().setAudioSource(selectedSource);
            LogUtils.debug(TAG, "SELECT AUDIO SOURCE:" + selectedSource);
        } else if (id1 == R.id.spinner_audio_device) {
            AudioDevice dev = deviceAdapter.getItem(position);
            LogUtils.debug(TAG, "SELECT AUDIO DEVICE:" + dev);
            // initRecorder later reads this device back through getPreferredDevice.
            AudioSourceManager.getInstance().setPreferredDevice(dev.deviceInfo);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Headset.HeadsetChanged event) {
        // The list is rebuilt from the manager's devices and the preferred device is reselected.
        // The flag tells later code that routing changed.
        refreshDeviceList();
        headsetChanged = true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Headset.AudioInputSourceChanged event) {
        // Resyncs the source spinner to the manager's value, which in turn fires onItemSelected.
        audioInputChanged = true;
        syncSourceSelection();
    }

    /**
     * Nothing to do: the stored source and device stay as they were.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
