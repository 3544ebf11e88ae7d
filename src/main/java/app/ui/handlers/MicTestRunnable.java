/*
 * Runs a microphone loopback test on a worker thread. Audio is recorded as 16-bit mono PCM at
 * 44100 Hz and written straight to a playback track until the fragment's testing flag goes false.
 * The fragment shares state with the loop: audioInputChanged makes the loop rebuild the recorder
 * for the selected source, and headsetChanged moves recording to the preferred device. On exit,
 * Bluetooth SCO is turned off if it was started, both audio objects are released, and the main
 * thread restores the test button.
 */
package app.ui.handlers;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Process;

import util.LogFormatter;

import com.obtalin.AppApplication;
import com.obtalin.AudioSourceManager;
import com.obtalin.R;
import com.obtalin.fragments.MicSelectorFragment;
import com.utils.LogUtils;

public final class MicTestRunnable implements Runnable {

    final private MicSelectorFragment fragment;

    public MicTestRunnable(MicSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LogUtils.info("MicSelectorFragment", "run start!");
        // Urgent audio priority gives the read and write loop scheduling precedence over ordinary
        // threads.
        int priority = Process.THREAD_PRIORITY_URGENT_AUDIO;
        Process.setThreadPriority(priority);
        int sampleRateInHz = 44100;
        int minInBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative size is an error code from the platform, so a fixed buffer of 10240 bytes is
        // used instead.
        if (minInBufferSize < 0) {
            LogUtils.info("MicSelectorFragment", "AudioRecord getMinBufferSize error -1, set to 10240");
            minInBufferSize = 10240;
        }
        int minOutBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minOutBufferSize < 0) {
            LogUtils.info("MicSelectorFragment", "AudioTrack getMinBufferSize error -1, set to 10240");
            minOutBufferSize = 10240;
        }
        LogUtils.info("MicSelectorFragment", LogFormatter.formatPair(minInBufferSize, minOutBufferSize, "run minInBufferSize:", ",minOutBufferSize:"));
        // The read buffer has the recorder's buffer size, so each read takes at most that many
        // bytes.
        byte[] buffer = new byte[minInBufferSize];

        MicSelectorFragment f = fragment;
        // The code below uses f.audioRecord directly, so a true result here must come with a
        // recorder in place.
        if (MicSelectorFragment.initRecorder(f, f.selectedSource, minInBufferSize)) {
            f.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minOutBufferSize, AudioTrack.MODE_STREAM);
            f.audioTrack.play();
            f.audioRecord.startRecording();
            while (f.testing) {
                // The old recorder is stopped and released before a new one is built for the
                // selected source. If the rebuild fails, the loop ends.
                if (f.audioInputChanged) {
                    f.audioRecord.stop();
                    f.audioRecord.release();
                    f.audioRecord = null;
                    if (MicSelectorFragment.initRecorder(f, f.selectedSource, minInBufferSize)) {
                        f.audioRecord.startRecording();
                        LogUtils.info("MicSelectorFragment", "AUDIO SOURCE CHANGED SUCCESS");
                    } else {
                        LogUtils.info("MicSelectorFragment", "AUDIO SOURCE CHANGED FAILED");
                        break;
                    }
                }
                if (f.headsetChanged) {
                    AudioDeviceInfo device = AudioSourceManager.getInstance().getPreferredDevice();
                    if (f.audioRecord.setPreferredDevice(device)) {
                        LogUtils.info("MicSelectorFragment", "AUDIO DEVICE CHANGED SUCCESS");
                    } else {
                        LogUtils.info("MicSelectorFragment", "AUDIO DEVICE CHANGED FAILED");
                    }
                    // The flag is cleared whether or not the device switch succeeded, so a failed
                    // switch is not retried.
                    f.headsetChanged = false;
                }
                // Only positive lengths are written to the track; error codes and empty reads are
                // skipped.
                int len = f.audioRecord.read(buffer, 0, minInBufferSize);
                if (len > 0) {
                    f.audioTrack.write(buffer, 0, len);
                }
            }
            LogUtils.info("MicSelectorFragment", "run end!");
            if (f.bluetoothScoStarted) {
                f.audioManager.setBluetoothScoOn(false);
                f.audioManager.stopBluetoothSco();
            }
            // Each object is released in its own try, so a failure on the recorder still lets the
            // track be released.
            try {
                f.audioRecord.stop();
                f.audioRecord.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                f.audioTrack.stop();
                f.audioTrack.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.info("MicSelectorFragment", "run error!");
        }
        // 更新UI
        AppApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MicSelectorFragment f = fragment;
                // This runs after both the success and the failure paths. It clears the testing
                // flag and restores the start label.
                f.testing = false;
                f.testButton.setText(R.string.audio_source_test_start);
            }
        });
    }

}
