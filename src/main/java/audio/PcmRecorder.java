/*
 * Captures the microphone on a worker thread and writes raw 16-bit mono PCM at 44100 Hz, pacing
 * reads so the bytes written never run ahead of what the Player reports as played. start() spawns
 * the worker that runs record(). Other threads only flip volatile fields that the loop polls:
 * pause, skipping, seekTo, stop and release. Each chunk read is written to the file, fed to the
 * pitch analyser, whose results are posted to the main thread, and may be echoed to a monitor
 * AudioTrack. release() and the worker's finally block share a lock, so the AudioRecord is freed
 * by release() directly or, while the worker is alive, by the worker on exit.
 */
package audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import callback.PairCallback;

import com.obtalin.AudioSourceManager;
import com.utils.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 44.1 kHz mono 16-bit PCM into the save path. It reads only as much
 * voice as its player has played, so the voice file lines up with the music: a take of N music
 * frames gives N * 44100 / musicRate samples. While the settings panel shows, a headset hears the
 * voice.
 */
public class PcmRecorder implements Recorder {
    public static final int SAMPLE_RATE = 44100;
    /**
     * Pitch is estimated over blocks of 2048 samples, about 46 ms at 44100 Hz.
     */
    static final int PITCH_WINDOW = 2048;

    /**
     * Stop and pitch callbacks are delivered through this handler on the main thread, not on the
     * worker.
     */
    final Handler main = new Handler(Looper.getMainLooper());
    AudioRecord record;
    int bufferSize;
    String savePath;
    OnStopListener stopListener;
    PairCallback<Integer, Integer> pitchListener;
    Player player;
    /**
     * Callers on other threads write these flags and the worker loop polls them on every pass, so
     * they are volatile.
     */
    volatile boolean recording, running, save, paused, skipping, cutMode, opera, settingShowing, headsetOn;
    /**
     * A seekBytes of -1 means no seek is pending; written counts the bytes in the file from its
     * start and is reset by a seek.
     */
    volatile long written, seekBytes = -1;
    volatile Thread worker;
    volatile boolean released;
    int latencyMs, musicDelayMs, audioPitch;
    /**
     * Samples carry over between reads until 2048 have accumulated; only the worker thread touches
     * window and windowFill.
     */
    final short[] window = new short[PITCH_WINDOW];
    int windowFill;

    @SuppressLint("MissingPermission")
    public PcmRecorder() {
        // The buffer is at least 4096 bytes even when the platform minimum is smaller.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioSourceManager sources = AudioSourceManager.getInstance();
        try {
            // Source 1 is used when there is no AudioSourceManager instance; if construction
            // throws, record stays null and isValid() reports false.
            record = new AudioRecord(sources == null ? 1 : sources.audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            LogUtils.error("PcmRecorder", e);
        }
    }

    @Override
    public void setOutputLatency(int latencyMs) {
        this.latencyMs = latencyMs;
    }

    @Override
    public void setOperaMode(boolean opera) {
        this.opera = opera;
    }

    @Override
    public void setSavePath(String path) {
        savePath = path;
    }

    @Override
    public void setOnStopListener(OnStopListener listener) {
        stopListener = listener;
    }

    @Override
    public void setOnPitchListener(PairCallback<Integer, Integer> listener) {
        pitchListener = listener;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    @Override
    public boolean isValid() {
        return record != null && record.getState() == AudioRecord.STATE_INITIALIZED;
    }

    @Override
    public void start() {
        // A second start() does nothing while a worker exists, and neither does a start() when the
        // device is not initialised.
        if (recording || !isValid() || worker != null) {
            return;
        }
        recording = running = true;
        worker = new Thread("PcmRecorder") {
            @Override
            public void run() {
                record();
            }
        };
        worker.start();
    }

    /** The voice bytes that match the music played so far. */
    long targetBytes() {
        // Scales the music frames played to voice samples, then to bytes at 2 per sample: 48000
        // frames at 48000 Hz give 44100 samples, or 88200 bytes. The division truncates, so the
        // target can lag by up to one sample.
        return player.getPlayedFrames() * SAMPLE_RATE / player.getSampleRate() * 2;
    }

    void record() {
        AudioTrack monitor = null;
        try (RandomAccessFile out = new RandomAccessFile(savePath, "rw")) {
            // Truncates any earlier take, so a reused path starts empty.
            out.setLength(0);
            written = 0;
            record.startRecording();
            // Recording starts before the player, so microphone capture is already running when
            // the music clock begins counting.
            player.start();
            byte[] buf = new byte[bufferSize];
            // After stop(true) the loop keeps reading until the file catches up with the music
            // played, unless release() has been called; stop(false) ends the loop at once.
            while (running || (save && !released && written < targetBytes())) {
                // The pending seek is read once and cleared before it is applied, so a seekTo that
                // arrives during seekFile is kept for the next pass.
                long seek = seekBytes;
                if (seek >= 0) {
                    seekBytes = -1;
                    seekFile(out, seek);
                }
                // Masks to an even count so a read never splits a sample: a gap of 5 bytes gives
                // 4. A negative gap stays negative and falls into the wait below.
                long want = Math.min(buf.length, targetBytes() - written) & ~1L;
                // While paused, skipping or caught up, the loop polls every 5 ms instead of
                // reading.
                if (paused || skipping || want <= 0) {
                    SystemClock.sleep(5);
                    continue;
                }
                int n = record.read(buf, 0, (int) want);
                if (n <= 0) {
                    SystemClock.sleep(5);
                    continue;
                }
                out.write(buf, 0, n);
                written += n;
                analyse(buf, n);
                if (settingShowing && headsetOn) {
                    // The monitor track is created the first time it is needed and lives until the
                    // loop ends, even if the panel closes.
                    if (monitor == null) {
                        monitor = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                        monitor.play();
                    }
                    monitor.write(buf, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.error("PcmRecorder", e, "record " + savePath);
        } finally {
            // Try-with-resources has already closed the file by the time this block runs.
            if (monitor != null) {
                monitor.release();
            }
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                record.stop();
            }
            // Paired with release(): when release() found the worker alive, it left the
            // AudioRecord for this block to free.
            synchronized (PcmRecorder.this) {
                worker = null;
                if (released) {
                    record.release();
                }
            }
            LogUtils.info("PcmRecorder", "record total %d", written);
            // The stop listener runs on the main thread after the file is closed, whether or not
            // recording failed.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (stopListener != null) {
                        stopListener.onStop(PcmRecorder.this);
                    }
                }
            });
        }
    }

    /** Moves the write position; a jump forward is filled with silence. */
    void seekFile(RandomAccessFile out, long position) throws IOException {
        // Forces an even byte offset so the file stays aligned to samples.
        position &= ~1L;
        long length = out.length();
        // Seeking back truncates the file, discarding the voice past the new point.
        if (position < length) {
            out.setLength(position);
        } else {
            out.seek(length);
            byte[] zeros = new byte[8192];
            // Pads forward in chunks of 8192 bytes: going from length 10000 to 30000 writes 8192,
            // 8192, then 3616 zero bytes.
            for (long left = position - length; left > 0; left -= zeros.length) {
                out.write(zeros, 0, (int) Math.min(zeros.length, left));
            }
        }
        out.seek(position);
        written = position;
    }

    /** Reports the pitch of every full window: the strongest autocorrelation lag in 70-1000 Hz. */
    void analyse(byte[] buf, int n) {
        for (int i = 0; i + 1 < n; i += 2) {
            // Bytes are little-endian: the low byte is masked to unsigned and the high byte keeps
            // its sign.
            window[windowFill++] = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
            if (windowFill == PITCH_WINDOW) {
                windowFill = 0;
                // Takes the byte offset of the sample that completes the window and converts it to
                // ms for one channel at 44100 Hz.
                final int position = (int) AudioUtils.bytesToMs(SAMPLE_RATE, 1, written - n + i);
                // The frequency in Hz is multiplied by 100 and divided by 2^(audioPitch/12): a 220
                // Hz voice reports 22000 at audioPitch 0 and 11000 at audioPitch 12.
                final int pitch = (int) (detectPitch(window) * 100 / Math.pow(2, audioPitch / 12.0));
                if (pitchListener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the listener can be cleared before the posted
                            // task runs.
                            if (pitchListener != null) {
                                pitchListener.onValues(position, pitch);
                            }
                        }
                    });
                }
            }
        }
    }

    static float detectPitch(short[] samples) {
        double energy = 0;
        for (short s : samples) {
            energy += (double) s * s;
        }
        // A mean square below 250000, an RMS of 500, counts as silence and reports 0.
        if (energy / samples.length < 250000) {
            return 0;
        }
        int best = 0;
        double bestCorrelation = 0;
        // Lags from 44 to 630 samples cover about 1002 Hz down to 70 Hz; a best lag of 200 gives
        // 220.5 Hz.
        for (int lag = SAMPLE_RATE / 1000; lag <= SAMPLE_RATE / 70; lag++) {
            double c = 0;
            for (int i = 0; i + lag < samples.length; i++) {
                c += (double) samples[i] * samples[i + lag];
            }
            if (c > bestCorrelation) {
                bestCorrelation = c;
                best = lag;
            }
        }
        // The correlation peak must reach 30% of the total energy; otherwise the block counts as
        // unvoiced and returns 0.
        return best == 0 || bestCorrelation < energy * 0.3 ? 0 : (float) SAMPLE_RATE / best;
    }

    @Override
    public void stop(boolean save) {
        // save is set before running is cleared because the worker's loop condition reads save
        // once running is false.
        this.save = save;
        recording = false;
        running = false;
    }

    @Override
    public void release() {
        running = false;
        synchronized (this) {
            released = true;
            // With a worker alive, the worker's finally block releases the AudioRecord instead.
            if (worker != null) {
                return;
            }
        }
        if (record != null) {
            record.release();
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void skipToSecond(int second) {
        // Skipping by whole seconds is ignored once cut mode is on; seekTo still works.
        if (!cutMode) {
            seekTo(second * 1000);
        }
    }

    @Override
    public void seekTo(int ms) {
        // Only queues the byte offset; the worker applies it on its next pass.
        seekBytes = AudioUtils.msToBytes(SAMPLE_RATE, 1, ms);
    }

    @Override
    public void setSettingShowing(boolean showing) {
        settingShowing = showing;
    }

    @Override
    public void enableCutMode() {
        cutMode = true;
    }

    @Override
    public void setMusicVolume(int volume) {
        if (player != null) {
            // Volume is passed on as a fraction, with 100 mapping to 1.0.
            player.setVolume(volume / 100f);
        }
    }

    @Override
    public void setMusicDelay(int delayMs) {
        musicDelayMs = delayMs;
    }

    @Override
    public void setAudioPitch(int pitch) {
        audioPitch = pitch;
    }

    @Override
    public void setSkipping(boolean skipping) {
        this.skipping = skipping;
    }

    @Override
    public void setHeadsetOn(boolean on) {
        headsetOn = on;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public int getPendingBytes() {
        return 0;
    }

    @Override
    public int getDelayMs() {
        // The reported delay is the output latency plus the music delay.
        return latencyMs + musicDelayMs;
    }
}
