/*
 * Records 44.1 kHz PCM on a dedicated thread and posts each chunk to the capture's AacAudioEncoder
 * as an encode message. initRecord builds the recorder and starts or stops Bluetooth SCO to match
 * the preferred device. RecordThread owns the read loop and rebuilds or reroutes the recorder when
 * other threads set sourceChanged or devicePending. Posting is throttled through the encoder's
 * pendingCount, which the handler thread shares.
 */
package com.obtalin.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Process;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtalin.AudioSourceManager;
import com.obtalin.R;
import com.obtalin.audio.AudioHelper;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

/**
 * 直接向 AacAudioEncoder 输出音频数据
 */
public class DirectAudioRecordInput implements IAudioRecordInput {
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    public static AudioRecord createAudioRecord(
            int audioSource, int channelMask, int encoding, int bufferSizeBytes) {
        LogUtils.info("cr.media", "createAudioRecordOnMOrHigher");
        return new AudioRecord.Builder()
                .setAudioSource(audioSource)
                .setAudioFormat(new AudioFormat.Builder().setEncoding(encoding)
                        .setSampleRate(44100)
                        .setChannelMask(channelMask).build())
                .setBufferSizeInBytes(bufferSizeBytes)
                .build();
    }

    public final boolean initRecord(int audioSource, int channelMask,
                                    int encoding, int bufferSizeBytes) {
        try {
            AudioSourceManager am = AudioSourceManager.getInstance();
            AudioDeviceInfo di = am.getPreferredDevice();
            // aecEnabled records whether SCO was started here, so SCO is started at most once and
            // stopped only if it was started; for other device types it is left as is.
            if (di != null && di.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                if (am.usePreferredDevice) {
                    if (!aecEnabled) {
                        AudioHelper.startBluetoothSco();
                        aecEnabled = true;
                    }
                } else {
                    if (aecEnabled) {
                        AudioHelper.stopBluetoothSco();
                        aecEnabled = false;
                    }
                }
            }

            audioRecord = createAudioRecord(audioSource, channelMask, encoding, bufferSizeBytes);
            // The preferred device is applied only when usePreferredDevice is set; a null di
            // clears any preferred routing.
            if (am.usePreferredDevice) {
                audioRecord.setPreferredDevice(di);
            }
            // A fresh recorder already reflects the current source and device, so both pending
            // flags are cleared.
            devicePending = false;
            sourceChanged = false;
            return true;
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().sendUnsentReports();
            TipHelper.showTip(R.string.audio_source_mic_create_error, 1);
            return false;
        }
    }

    public final class RecordThread extends Thread {
        public volatile boolean running = true;

        @Override
        public final void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                LogUtils.info("cr.media", "startRecording failed");
                e.printStackTrace();
                return;
            }

            while (running) {
                // The recorder is rebuilt with the current source but the stored mask, encoding
                // and buffer size; on failure the thread ends with audioRecord null.
                if (sourceChanged) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                    int name = AudioSourceManager.getInstance().getAudioSource();
                    if (initRecord(name, channelMask, encoding, bufferSize)) {
                        audioRecord.startRecording();
                        LogUtils.info("cr.media", "AudioSourceChanged SUCCESS");
                    } else {
                        LogUtils.info("cr.media", "AudioSourceChanged FAILED");
                        running = false;
                        return;
                    }
                }

                // The flag is cleared even when rerouting fails, so each request is tried once.
                if (devicePending) {
                    if (audioRecord.setPreferredDevice(AudioSourceManager.getInstance().getPreferredDevice())) {
                        LogUtils.info("cr.media", "setPreferredDevice SUCCESS");
                    } else {
                        LogUtils.info("cr.media", "setPreferredDevice FAILED");
                    }
                    devicePending = false;
                }

                // readBuffer is reused for every read, which is why each chunk is copied into a
                // pooled buffer before it is posted.
                int count = audioRecord.read(readBuffer, 0, readBuffer.length);
                if (count <= 0) {
                    LogUtils.debug("cr.media", "read failed: %d", count);
                    // Only ERROR_INVALID_OPERATION ends the loop; other errors and zero-length
                    // reads retry on the next pass.
                    if (count == AudioRecord.ERROR_INVALID_OPERATION) {
                        running = false;
                    }
                } else if (capture != null) {
                    AacAudioEncoder encoder = capture.encoder;
                    // 1 is the encoding state
                    if (capture.enabled && encoder != null && encoder.state == 1) {
                        Object[] extras = new Object[0];
                        synchronized (encoder.pendingLock) {
                            // Drop every other frame while the encoder is backlogged
                            if (encoder.pendingCount > 20) {
                                encoder.skipToggle = !encoder.skipToggle;
                                if (!encoder.skipToggle) {
                                    // continue releases pendingLock and skips the increment, so
                                    // dropped frames are not counted; with pendingCount 21 and
                                    // skipToggle false, the next frame flips it to true and is
                                    // posted (count 22), and the frame after flips it back and is
                                    // dropped.
                                    continue;
                                }
                            }
                            encoder.pendingCount++;
                        }
                        synchronized (encoder.stateLock) {
                            // State is checked again under stateLock because close2 may have set
                            // it to 3 since the check above; holding the lock keeps this post
                            // ahead of any close message.
                            if (encoder.state == 1) {
                                MediaData data = (MediaData) encoder.mediaDataPool.obtain();
                                data.bytes = encoder.obtainBuffer(count);
                                data.size = count;
                                System.arraycopy(readBuffer, 0, data.bytes, 0, count);
                                data.extras = extras;
                                encoder.handler.obtainMessage(MediaEncoder.MSG_ENCODE_UPDATE, data).sendToTarget();
                            }
                        }
                    }
                }
            }

            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                LogUtils.info("cr.media", "stop failed");
                e.printStackTrace();
            }
        }
    }

    public byte[] readBuffer;
    public AudioRecord audioRecord;
    public RecordThread readThread;
    public AcousticEchoCanceler echoCanceler;
    public DirectAacAudioCapture capture;
    public int bufferSize;
    /**
     * Set by other threads to ask RecordThread to reroute or rebuild the recorder on its next
     * pass.
     */
    public boolean devicePending;
    public boolean sourceChanged;
    public int channelMask;
    public int encoding;
    public boolean aecEnabled;
}
