/*
 * Captures 44.1 kHz mono 16-bit PCM on a RecordThread and hands each buffer either to an
 * OnVoiceOutputListener or to a RecordSaveThread queue that writes raw bytes to outputPath,
 * optionally echoing the newest buffer and reporting pitch changes. prepare must run before start,
 * which dereferences echoPlayer, and musicPlayer must be set, since the record thread starts it
 * and aligns the voice to its played samples. The threads and callers share flags such as seeking,
 * paused, resyncPending and sourceChanged, which the loops poll. stop only clears running flags;
 * the record thread releases the AudioRecord and SCO itself when its loop ends.
 */
package com.obtalin.audio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtalin.AudioSourceManager;
import com.obtalin.R;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.ArrayPool;
import com.obtalin.template.OnCompletionListener;
import com.obtalin.util.TipHelper;
import com.utils.BaseThread;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import pitch.PitchListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class AudioRecorder4 implements IAudioRecorder {
    /**
     * Notified from stopCompletionListener after the AudioRecord has been stopped and released.
     */
    public OnRecordStopListener recordStopListener = null;

    /**
     * When true, start creates no RecordSaveThread and pitch detection is skipped, so buffers
     * reach only voiceOutputListener or the echo player.
     */
    public final boolean monitorDisabled;
    /**
     * When false, the record thread blocks on startLock before recording and pads the first frames
     * with silence; when true it starts at once with no padding.
     */
    public boolean detectorDisabled = false;

    public AudioRecord audioRecord = null;
    /**
     * prepare replaces this with the platform minimum for 44.1 kHz mono 16-bit, or 100 KiB if that
     * query fails.
     */
    public int bufferSize = 204800;
    /**
     * Set by prepare when any headphone-type output (wired, Bluetooth A2DP or SCO, USB headset) is
     * present; echo is played only when this is true.
     */
    public boolean bluetoothInput = false;
    public boolean echoEnabled = false;
    public boolean recording = false;
    public int sampleRate = -1;
    public int channelMask = AudioFormat.CHANNEL_IN_MONO;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public RecordThread recordThread = null;
    public RecordSaveThread saveThread = null;
    public EchoPlayer echoPlayer;
    public String outputPath = "";
    /**
     * Wall-clock time the AudioRecord started, or -1 before that and after stop; volatile so other
     * threads see the record thread's write.
     */
    public volatile long firstRecordMillis = -1;
    public IMusicPlayer musicPlayer = null;
    /**
     * When set, the record thread waits for the music to pass skipBytes before restarting capture.
     */
    public boolean resyncPending;
    /**
     * Seek target in bytes of mono 16-bit audio, computed by seekTo and compared with the music
     * player's played samples times two.
     */
    public int skipBytes;
    /**
     * Duration of one buffer in milliseconds, e.g. 3528 bytes * 1000 / 88200 bytes per second = 40
     * ms; used to recognise a read that actually blocked.
     */
    public int bufferDurationMs;
    /**
     * While true the record thread idles and the save thread discards queued buffers.
     */
    public volatile boolean seeking;
    /**
     * In monitorOnly mode, accumulates the milliseconds of silence that would otherwise have been
     * written as padding.
     */
    public int echoBytes;
    /**
     * Unless detectorDisabled, the record thread waits on this monitor before capture and stays
     * blocked until it is notified or interrupted.
     */
    public final Object startLock = new Object();
    /**
     * Set by onPreferredDeviceChanged; the record loop applies the new preferred device after its
     * next read and clears it.
     */
    public boolean preferredDeviceChanged = false;
    /**
     * Makes the record loop release and rebuild the AudioRecord with the current audio source.
     */
    public boolean sourceChanged = false;
    /**
     * Tracks whether this recorder started Bluetooth SCO, so SCO is stopped only if it was started
     * here.
     */
    public boolean scoStarted = false;
    /**
     * When set, alignment padding is counted into echoBytes instead of being written; cleared once
     * the padding frames are over.
     */
    public boolean monitorOnly;
    /**
     * Reset to false when the record thread starts; while true the loop sleeps instead of reading.
     */
    public boolean paused;
    public OnVoiceOutputListener voiceOutputListener;

    /**
     * Receives the id of a finished record thread; an id other than the current recordThread's is
     * ignored so a stale thread cannot tear down a newer recording. Otherwise it stops and
     * releases the AudioRecord, notifies recordStopListener and stops the echo play thread.
     */
    public final OnCompletionListener<Long> stopCompletionListener = new OnCompletionListener<Long>() {
        @Override
        public final void onComplete(Number result) {
            Long i = (Long) result;
            if (recordThread != null && i != recordThread.getId()) {
                return;
            }
            recordThread = null;
            saveThread = null;
            firstRecordMillis = -1;

            if (audioRecord != null) {
                if (isRecording()) {
                    audioRecord.stop();
                }
                if (isRecordReady()) {
                    audioRecord.release();
                }
                audioRecord = null;
            }

            if (recordStopListener != null) {
                recordStopListener.onRecordStop(AudioRecorder4.this);
            }
            if (echoPlayer != null) {
                echoPlayer.clearQueue();
                if (echoPlayer.playThread != null) {
                    echoPlayer.playThread.running = false;
                }
                echoPlayer = null;
            }
        }
    };

    /**
     * Receives the previous and new pitch, each scaled by 100 and truncated, e.g. 440.25 becomes
     * 44025.
     */
    public PitchListener pitchListener = null;

    public AudioRecorder4() {
        this(false);
    }

    public AudioRecorder4(boolean monitorDisabled) {
        this.monitorDisabled = monitorDisabled;
    }

    /**
     * Sets outputPath, detects a headphone-type output, creates the AudioRecord for the current
     * audio source and an EchoPlayer with a streaming AudioTrack of the same rate and encoding.
     * Must run before start.
     */
    public final void prepare(String outputPath) {
        this.outputPath = outputPath;
        // Requires a top activity; the AudioManager comes from its context.
        AudioManager am = (AudioManager) ActivityManager.getInstance().getTopActivity().getSystemService(Context.AUDIO_SERVICE);
        bluetoothInput = false;
        if (am != null) {
            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo info : devices) {
                // Any one of these output types is enough; the first match ends the scan.
                if (info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                        || info.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    bluetoothInput = true;
                    break;
                }
            }
        }

        sampleRate = 44100;
        channelMask = AudioFormat.CHANNEL_IN_MONO;
        audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, audioEncoding);
        // Two bytes per mono 16-bit sample.
        int bytesPerSec = sampleRate * 2;
        bufferDurationMs = bufferSize * 1000 / bytesPerSec;
        LogUtils.info("AudioRecorder", "BufferSize:" + bufferSize + ",::" + bufferDurationMs);
        // A negative result is an error code; fall back to 100 KiB.
        if (bufferSize < 0) {
            bufferSize = 100 * 1024;
        }
        // The return value is not checked; a failure is reported inside initAudioRecord.
        initAudioRecord(AudioSourceManager.getInstance().getAudioSource(), sampleRate, channelMask, audioEncoding, bufferSize);

        echoPlayer = new EchoPlayer();
        echoPlayer.sampleRate = sampleRate;
        // Same rate and encoding as capture, so recorded bytes can be queued to the track
        // unchanged.
        echoPlayer.bufferSize = AudioTrack.getMinBufferSize(echoPlayer.sampleRate, AudioFormat.CHANNEL_OUT_MONO, audioEncoding);
        if (echoPlayer.bufferSize < 0) {
            echoPlayer.bufferSize = 10 * 1024;
        }
        echoPlayer.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, echoPlayer.sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, audioEncoding, echoPlayer.bufferSize, AudioTrack.MODE_STREAM);

        firstRecordMillis = -1;
    }

    /**
     * Marks the change for the record loop, starts Bluetooth SCO when the new device is SCO, and
     * otherwise, including a null device, stops SCO if this recorder started it.
     */
    public final void onPreferredDeviceChanged(AudioDeviceInfo audioDeviceInfo) {
        preferredDeviceChanged = true;
        if (audioDeviceInfo != null) {
            if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                AudioHelper.startBluetoothSco();
                scoStarted = true;
            } else {
                if (scoStarted) {
                    scoStarted = false;
                    AudioHelper.stopBluetoothSco();
                }
            }
        } else {
            if (scoStarted) {
                scoStarted = false;
                AudioHelper.stopBluetoothSco();
            }
        }
    }

    /**
     * Returns false when already recording. Otherwise starts the record thread, the echo track and
     * its play thread, registers the echo player on EventBus and, unless monitorDisabled, starts
     * the save thread.
     */
    public final boolean start() {
        if (recording) {
            return false;
        }
        System.currentTimeMillis();
        RecordThread thread = new RecordThread();
        recordThread = thread;
        // The completion listener compares thread ids, so it is attached before the thread runs.
        thread.completionListener = stopCompletionListener;
        thread.start();
        EchoPlayer player = echoPlayer;
        AudioTrack track = player.audioTrack;
        // Starts playback only when the track is initialised and not already playing.
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED
                && player.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            player.audioTrack.play();
        }
        (player.playThread = player.new PlayThread()).start();
        EventBus.getDefault().register(player);
        if (!monitorDisabled) {
            (saveThread = new RecordSaveThread()).start();
            LogUtils.info("AudioRecorder", "mEchoPlayer.start");
        }
        recording = true;
        return true;
    }

    /**
     * Only clears running flags and empties the echo queue; the record thread notices on its next
     * loop check and then stops and releases the AudioRecord, while the save thread drains its
     * queue before closing the file.
     */
    public final void stop() {
        if (recording) {
            recording = false;
            BaseThread record = recordThread;
            if (record != null) {
                record.running = false;
            }
            BaseThread save = saveThread;
            if (save != null) {
                save.running = false;
            }
            EchoPlayer player = echoPlayer;
            if (player != null) {
                player.clearQueue();
                BaseThread play = player.playThread;
                if (play != null) {
                    play.running = false;
                }
            }
        }
    }

    /**
     * Capture loop: waits for the start signal, reads buffers, resyncs after seeks, pads the start
     * with silence to line up with the music, detects pitch, then forwards each buffer to output
     * and echo.
     */
    public final class RecordThread extends BaseThread {

        @Override
        public final void execute() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            recording = true;
            // Captured once; a sourceChanged rebuild uses the field's value.
            int bufferSize = AudioRecorder4.this.bufferSize;
            byte[] buffer = ArrayPool.getInstance().obtainBytes(bufferSize);
            boolean canCalcSilence = detectorDisabled;
            paused = false;
            // musicPlayer must be non-null; playback starts before capture so the padding step can
            // measure how far the music has run.
            musicPlayer.start();
            if (!canCalcSilence) {
                try {
                    // Blocks until startLock is notified; an interrupt is printed and capture
                    // proceeds anyway.
                    synchronized (startLock) {
                        startLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                canCalcSilence = true;
            }
            if (audioRecord != null) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.startRecording();
                    }
                }
            }
            firstRecordMillis = System.currentTimeMillis();
            LogUtils.info("AudioRecorder", "mFirstRecordMillis:" + firstRecordMillis);
            int num = 0;
            // Bytes of voice accounted for since recording began, including the seek offset and
            // silence padding; converted to ms below to estimate when the voice timeline began.
            long audioShowDataLength = 0;
            PitchDetector calc = new PitchDetector(sampleRate, 1);
            float pitch = 0;
            float lastPitch = 0;
            // Set 200 ms back so the first buffer is analysed without waiting for the 30 ms
            // interval.
            long calTime = System.currentTimeMillis() - 200;
            while (running) {
                if (buffer.length != bufferSize) {
                    buffer = ArrayPool.getInstance().obtainBytes(bufferSize);
                }
                // Cleared so a short read leaves zeros, not old samples, in the unread tail.
                Arrays.fill(buffer, (byte) 0);
                // Sleeps while seeking or paused; stop still ends the wait because running is
                // checked.
                while ((seeking || paused) && running) {
                    SystemClock.sleep(10);
                }

                int n = 0;
                if (resyncPending) {
                    // Wait until the music has played past the seek point, then restart recording.
                    sampleRate = 44100;
                    int skipCount = skipBytes;
                    // Played samples times two turns the music position into bytes comparable with
                    // skipBytes.
                    int bytes = musicPlayer.getPlayedSamples() * 2;
                    LogUtils.info("AudioRecorder", "bytes:%d, skipCount: %d", bytes, skipCount);
                    // E.g. skipBytes 441000 (5 s at 88200 bytes/s) waits until the music has
                    // played 220500 samples.
                    while (bytes < skipCount && running) {
                        SystemClock.sleep(20);
                        bytes = musicPlayer.getPlayedSamples() * 2;
                    }
                    LogUtils.info("AudioRecorder", "bytes:%d, skipCount: %d", bytes, skipCount);
                    if (!running) {
                        break;
                    }
                    SystemClock.sleep(20);
                    if (audioRecord == null) {
                        break;
                    }
                    // seekTo stopped the AudioRecord, so capture restarts only now, at the seek
                    // point.
                    audioRecord.startRecording();
                    int readCount = 0;
                    int time = 0;
                    // Drain the reads that return at once until a read blocks for a full buffer.
                    while (readCount < 3) {
                        long start = System.currentTimeMillis();
                        if (audioRecord == null) {
                            break;
                        }
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            break;
                        }
                        time = (int) (System.currentTimeMillis() - start);
                        LogUtils.info("AudioRecorder", "recordTime :" + time + ", n::" + read);
                        readCount++;
                        n = read;
                        // A read returning within 1 ms came from data already buffered, so the
                        // counter restarts and such reads never count toward the three.
                        if (time <= 1) {
                            readCount = 0;
                            continue;
                        }
                        // A read that took a whole buffer's duration was a real blocking read, so
                        // capture is live.
                        if (time >= bufferDurationMs) {
                            break;
                        }
                    }
                    // The voice timeline restarts at the seek point; num counts up from -5, so
                    // padding resumes on the sixth pass.
                    audioShowDataLength = skipCount;
                    resyncPending = false;
                    num = -5;
                    // If no read blocked for a full buffer, the last data is dropped and the loop
                    // reads again; otherwise that buffer is kept and counted.
                    if (time < bufferDurationMs) {
                        continue;
                    }
                    audioShowDataLength += n;
                } else {
                    if (audioRecord == null) {
                        break;
                    }
                    // seekTo stops the AudioRecord; this restarts it after 20 ms and restarts the
                    // padding countdown, or leaves the loop if the record is no longer
                    // initialised.
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                        SystemClock.sleep(20);
                        if (!isRecordReady()) {
                            break;
                        }
                        audioRecord.startRecording();
                        LogUtils.info("AudioRecorder", "stop over");
                        num = -5;
                        continue;
                    }
                    if (audioRecord != null
                            && audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                            && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        n = audioRecord.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            audioShowDataLength += n;
                        }

                        // Rebuilds the AudioRecord for the current source after the read; if
                        // createAudioRecord throws, audioRecord stays null and the next pass
                        // leaves the loop.
                        if (sourceChanged) {
                            audioRecord.stop();
                            audioRecord.release();
                            audioRecord = null;
                            int audioSource = AudioSourceManager.getInstance().getAudioSource();
                            if (initAudioRecord(audioSource, sampleRate, channelMask, audioEncoding, AudioRecorder4.this.bufferSize)) {
                                audioRecord.startRecording();
                                LogUtils.info("AudioRecorder", "AudioSourceChanged SUCCESS");
                            } else {
                                LogUtils.info("AudioRecorder", "AudioSourceChanged FAILED");
                            }
                        }
                        if (preferredDeviceChanged && audioRecord != null) {
                            // The flag is cleared even when this fails, so a failed device change
                            // is not retried.
                            if (audioRecord.setPreferredDevice(AudioSourceManager.getInstance().getPreferredDevice())) {
                                LogUtils.info("AudioRecorder", "setPreferredDevice SUCCESS");
                            } else {
                                LogUtils.info("AudioRecorder", "setPreferredDevice FAILED");
                            }
                            preferredDeviceChanged = false;
                        }
                    } else {
                        // With n at 0 nothing is forwarded this pass, though timing and padding
                        // still run.
                        n = 0;
                    }
                }

                long recordMillis = System.currentTimeMillis();
                // Bytes to milliseconds at 88200 bytes per second, e.g. 441000 bytes gives 5000
                // ms.
                long bufferTimeMs = 1000L * audioShowDataLength / 2L / 44100L;
                // Estimated wall-clock time at which the voice timeline began.
                long audioShowTime = recordMillis - bufferTimeMs;

                // During the first frames, pad with silence so the voice stays aligned with the music.
                if (num < 3 && !detectorDisabled) {
                    num++;
                    if (num > 0) {
                        // playedSamples * 10 / 441 is the music position in ms (samples * 1000 /
                        // 44100), so s is how many ms the voice timeline starts after the music;
                        // e.g. no voice bytes yet and 4410 played samples give s = 100.
                        int s = (int) (audioShowTime - (recordMillis - musicPlayer.getPlayedSamples() * 10 / 441));
                        // Gaps of 10 ms or less are left alone; larger ones are closed by 80%,
                        // then 60%, then 50% of the remaining gap, e.g. s = 100 on the first frame
                        // pads 80 ms.
                        if (s > 10) {
                            int angle;
                            if (num == 1) {
                                int cv = (int) (s * 0.8f);
                                angle = (int) (AudioHelper.msToBytes(sampleRate, 1, s) * 0.8f);
                                if (monitorOnly) {
                                    echoBytes += cv;
                                }
                            } else if (num == 2) {
                                int cv = (int) (s * 0.6f);
                                angle = (int) (AudioHelper.msToBytes(sampleRate, 1, s) * 0.6f);
                                if (monitorOnly) {
                                    echoBytes += cv;
                                }
                            } else {
                                int cv = (int) (s * 0.5f);
                                angle = (int) (AudioHelper.msToBytes(sampleRate, 1, s) * 0.5f);
                                if (monitorOnly) {
                                    echoBytes += cv;
                                }
                            }
                            // Rounds the byte count up to an even number so padding never splits a
                            // 16-bit sample.
                            if (angle % 2 == 1) {
                                angle++;
                            }
                            // Counting padding in the timeline shrinks s on the next frame, so the
                            // corrections converge.
                            audioShowDataLength += angle;
                            // In monitorOnly mode no silence is written; only echoBytes grows.
                            if (!monitorOnly) {
                                byte[] data = new byte[angle];
                                Arrays.fill(data, (byte) 0);
                                // Silence takes the same route as captured audio:
                                // voiceOutputListener if set, else the save queue.
                                if (voiceOutputListener == null) {
                                    if (saveThread != null) {
                                        saveThread.taskPool.offer(angle, data);
                                    }
                                } else {
                                    voiceOutputListener.onVoiceOutput(angle, data);
                                }
                            }
                            LogUtils.info("AudioRecorder",
                                    "time: %d, sssL: %d, bitLength:%d, recordTime: %d, ms: %d",
                                    audioShowTime,
                                    musicPlayer.getCurrentPosition(),
                                    angle,
                                    recordMillis - audioShowTime,
                                    s
                            );
                        }

                        LogUtils.info("AudioRecorder",
                                "time: %d, sssL: %d, recordTime: %d, num:: %d, ms: %d",
                                audioShowTime,
                                musicPlayer.getCurrentPosition(),
                                recordMillis - audioShowTime,
                                num,
                                s
                        );
                    }
                } else if (monitorOnly) {
                    // Once the padding frames are done, or at once when detectorDisabled,
                    // monitorOnly is switched off.
                    monitorOnly = false;
                }

                if (n > 0) {
                    if (!monitorDisabled && !detectorDisabled) {
                        // Bytes to 16-bit samples, e.g. 3528 bytes give 1764 samples.
                        int frameSize = n / 2;
                        long pitchTime = System.currentTimeMillis();
                        // Pitch is analysed at most about every 30 ms; buffers in between are
                        // forwarded without analysis.
                        if (pitchTime - calTime >= 30) {
                            float[] buf = AudioToolbox.toFloatArray(buffer);
                            // frameSize tells the detector how many samples of the converted
                            // buffer came from this read.
                            calc.offer(buf, frameSize);
                            pitch = calc.getPitch();
                            // The listener fires only on a change and gets the previous value
                            // first.
                            if (lastPitch != pitch) {
                                if (pitchListener != null) {
                                    pitchListener.onPitchChanged((int) (100 * lastPitch), (int) (100 * pitch));
                                }
                                lastPitch = pitch;
                            }
                            ArrayPool.getInstance().recycleFloats(buf);

                            calTime = pitchTime;
                        }
                    }
                    if (canCalcSilence) {
                        // Captured audio goes to voiceOutputListener when one is set, else to the
                        // save queue; with monitorDisabled and no listener it goes to neither.
                        if (voiceOutputListener == null) {
                            if (saveThread != null) {
                                saveThread.taskPool.offer(n, buffer);
                            }
                        } else {
                            voiceOutputListener.onVoiceOutput(n, buffer);
                        }
                    }
                    // Echo plays only with a headphone-type output and echo enabled; clearing
                    // first leaves just the newest buffer queued, keeping echo delay near one
                    // buffer.
                    if (echoPlayer != null && bluetoothInput && echoEnabled) {
                        echoPlayer.clearQueue();
                        echoPlayer.taskPool.offer(n, buffer);
                    }
                }
            }

            // Teardown runs on the record thread after the loop, whether it ended by stop or by a
            // missing AudioRecord.
            calc.close();
            Arrays.fill(buffer, (byte) 0);
            if (echoPlayer != null) {
                echoPlayer.clearQueue();
                if (echoPlayer.playThread != null) {
                    echoPlayer.playThread.running = false;
                }
            }

            // Stop before release; SCO is stopped only if this recorder started it.
            if (isRecording()) {
                audioRecord.stop();
            }
            if (isRecordReady()) {
                audioRecord.release();
            }
            audioRecord = null;
            recording = false;
            if (scoStarted) {
                scoStarted = false;
                AudioHelper.stopBluetoothSco();
            }
            ArrayPool.getInstance().recycleBytes(buffer);
        }
    }

    /**
     * Uses AudioRecord.Builder, which needs API 23; build() throws on an unsupported format or
     * source, which initAudioRecord catches.
     */
    @TargetApi(23)
    @SuppressLint("MissingPermission")
    public static AudioRecord createAudioRecord(int audioSource, int sampleRate, int channelMask, int audioEncoding, int bufferSize) {
        LogUtils.info("AudioRecorder", "createAudioRecordOnMOrHigher");
        AudioRecord.Builder builder = new AudioRecord.Builder();
        builder.setAudioSource(audioSource);
        builder.setAudioFormat(
                new AudioFormat.Builder()
                        .setEncoding(audioEncoding)
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .build());
        builder.setBufferSizeInBytes(bufferSize);
        return builder.build();
    }

    /**
     * Starts or stops Bluetooth SCO to match the preferred device, creates the AudioRecord and
     * stores it before applying the preferred device. On any exception it logs, reports to
     * Crashlytics, shows a tip and returns false with the change flags left set; on success it
     * clears both flags so the record loop does not rebuild again.
     */
    public final boolean initAudioRecord(int audioSource, int sampleRate, int channelCount, int audioFormat, int bufferSize) {
        try {
            AudioSourceManager audioSourceManager = AudioSourceManager.getInstance();
            AudioDeviceInfo dev = audioSourceManager.getPreferredDevice();
            // SCO is touched only when the preferred device is SCO; usePreferredDevice decides
            // whether the link should be up.
            if (dev != null && dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                if (audioSourceManager.usePreferredDevice) {
                    if (!scoStarted) {
                        AudioHelper.startBluetoothSco();
                        scoStarted = true;
                    }
                } else {
                    if (scoStarted) {
                        AudioHelper.stopBluetoothSco();
                        scoStarted = false;
                    }
                }
            }

            AudioRecord record = createAudioRecord(audioSource, sampleRate, channelCount, audioFormat, bufferSize);
            audioRecord = record;

            if (audioSourceManager.usePreferredDevice) {
                record.setPreferredDevice(dev);
            }
        } catch (Exception e) {
            LogUtils.error("AudioRecorder", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().sendUnsentReports();
            TipHelper.showTip(R.string.audio_source_mic_create_error, Toast.LENGTH_LONG);
            return false;
        }
        preferredDeviceChanged = false;
        sourceChanged = false;
        return true;
    }

    /**
     * True only when an AudioRecord exists and is initialised; release is called only in that
     * case.
     */
    public final boolean isRecordReady() {
        if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the echo player to reset whenever echo would not play, because it is disabled or no
     * headphone-type output was found.
     */
    public final void setEchoEnabled(boolean enable) {
        echoEnabled = enable;
        if (echoPlayer != null) {
            if (!bluetoothInput || !echoEnabled) {
                echoPlayer.resetRequested = true;
            }
        }
    }

    /**
     * True from startRecording until stop on an initialised AudioRecord.
     */
    public final boolean isRecording() {
        return audioRecord != null
                && (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED;
    }

    /**
     * Does nothing when no record thread exists. Stops capture, sets seeking so both threads idle,
     * and stores the target in bytes for the record thread's resync and the save thread's file
     * position; clearing seeking and setting resyncPending are left to the caller.
     */
    public final void seekTo(int msec) {
        if (recordThread != null) {
            try {
                if (isRecording()) {
                    audioRecord.stop();
                }
            } catch (Exception e) {
                LogUtils.error("AudioRecorder", e);
            }
            // seeking is set before seekPosition, so the save thread may first drop queued data
            // and then reposition.
            seeking = true;
            skipBytes = (int) AudioHelper.msToBytes(sampleRate, 1, msec);
            long seekBytes = AudioHelper.msToBytes(sampleRate, 1, msec);
            if (saveThread != null) {
                saveThread.seekPosition = seekBytes;
            }
        }
    }

    /**
     * Writes queued buffers to outputPath, or only drains them when voiceOutputListener is set,
     * and keeps going after stop until the queue is empty.
     */
    public final class RecordSaveThread extends BaseThread {
        /**
         * Pending file offset in bytes from seekTo; -1 means none.
         */
        public long seekPosition = -1;
        public File outputFile;
        public final AudioTaskPool taskPool = new AudioTaskPool();
        /**
         * Current write offset in bytes, logged at the end against the file length.
         */
        public long total = 0L;

        @Override
        public final void execute() {
            RandomAccessFile raf = null;
            // Any existing file is replaced; if opening it fails the thread ends without draining
            // the queue.
            if (voiceOutputListener == null) {
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    LogUtils.error("AudioRecorder", e, "createRecordFile error:" + outputPath);
                }
                outputFile = file;
                try {
                    raf = new RandomAccessFile(file, "rw");
                } catch (Exception e) {
                    LogUtils.error("AudioRecorder", e);
                    return;
                }
            }

            // Keeps draining after running is cleared so buffers queued before stop are still
            // written.
            while (running || !taskPool.tasks.isEmpty()) {
                // A seek drops queued audio, lengthens the file to the offset when it is shorter,
                // and moves the write position there, e.g. seeking to 441000 in a 200000-byte file
                // first extends it to 441000.
                if (seekPosition >= 0) {
                    taskPool.clear();
                    try {
                        if (raf != null && raf.length() < seekPosition) {
                            raf.setLength(seekPosition);
                            raf.seek(seekPosition);
                            LogUtils.debug("AudioRecorder", "skip after:" + raf.length());
                            total = seekPosition;
                        } else if (raf != null) {
                            raf.seek(seekPosition);
                            total = seekPosition;
                        }
                        seekPosition = -1;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (seeking) {
                    taskPool.clear();
                    continue;
                }
                int dataSize = taskPool.size();
                if (dataSize > 0) {
                    // More than five pending buffers means writing lags capture; this is only
                    // logged.
                    if (dataSize > 5) {
                        LogUtils.warn("AudioRecorder", "SaveThread.mAudioTaskPool.size() => " + dataSize);
                    }
                    // One buffer per pass; the loop sleeps only when the queue is empty.
                    AudioTaskPool.AudioTask task = taskPool.poll();
                    byte[] data = task.data;
                    int n = task.length;
                    if (data != null && data.length > 0) {
                        if (raf != null) {
                            if (n > 0) {
                                try {
                                    raf.write(data, 0, n);
                                    total += n;
                                } catch (Exception e) {
                                    LogUtils.error("AudioRecorder", e);
                                }
                            }
                        }
                    }
                    // The task is recycled whether or not it was written.
                    taskPool.recycle(task);
                } else {
                    SystemClock.sleep(10);
                }
            }

            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    LogUtils.error("AudioRecorder", e);
                }
            }
            LogUtils.info("AudioRecorder", "record total => " + total + ":::" + (outputFile != null ? outputFile.length() : 0L));
        }
    }
}
