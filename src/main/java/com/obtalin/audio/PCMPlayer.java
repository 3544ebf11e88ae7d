/*
 * Plays a take's mix live: one background thread repeatedly asks Aquarius for 50 ms of mixed
 * frames at the shared position frame, writes them to an AudioTrack and sleeps until wall-clock
 * time catches up. pause, seekTo and release only set fields the loop polls, and seekTo shares a
 * lock with the loop's advance so a seek made mid-chunk is not overwritten. Once started, the
 * thread owns the files and closes them when it exits.
 */
package com.obtalin.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.obtalin.template.OnCompletionListener;
import com.obtalin.template.OnProgressListener;
import com.utils.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plays a take as it will be kept: the voice and music mixed by Aquarius with the current sound
 * settings, on an AudioTrack, paced in real time. Progress (ms played, total ms) and the end are
 * told on the main thread.
 */
public class PCMPlayer {
    public OnProgressListener<Integer, Integer> mOnProgressListener;
    public OnCompletionListener<Integer> mOnCompletionListener;
    public final int mSampleRate;
    /** The voice's move, in bytes; changes take effect while playing. */
    public volatile int mVoiceMoveByte;
    /** The take's length in bytes of voice. */
    public long mTotal;
    final Handler main = new Handler(Looper.getMainLooper());
    final RandomAccessFile voiceFile;
    final RandomAccessFile musicFile;
    final Aquarius mixer;
    volatile long frame;
    volatile boolean paused;
    volatile boolean released;
    Thread thread;

    /**
     * If opening the music or building the mixer fails, the voice file already opened is closed
     * before the error is rethrown.
     */
    public PCMPlayer(String voicePath, String musicPath, String musicWavPath, int sampleRate, int musicRate) throws IOException {
        mSampleRate = sampleRate;
        voiceFile = new RandomAccessFile(voicePath, "r");
        RandomAccessFile music = null;
        try {
            music = musicPath == null || musicPath.isEmpty() ? null : new RandomAccessFile(musicPath, "r");
            musicFile = music;
            mixer = new Aquarius(voiceFile.getChannel(), musicFile == null ? null : musicFile.getChannel(), sampleRate,
                    musicRate, Aquarius.wavChannels(musicWavPath));
            mTotal = voiceFile.length();
        } catch (IOException | RuntimeException e) {
            close(voiceFile, music);
            throw e;
        }
    }

    public final boolean isPlaying() {
        return thread != null && !paused && !released;
    }

    /**
     * Only the first call creates the thread; later calls just clear paused, and once the thread
     * has ended start no longer plays.
     */
    public final void start() {
        paused = false;
        if (thread != null) {
            return;
        }
        thread = new Thread("PCMPlayer") {
            @Override
            public void run() {
                play();
            }
        };
        thread.start();
    }

    public final void pause() {
        paused = true;
    }

    public final void seekTo(int ms) {
        synchronized (this) {
            // Converts to a frame: 1500 ms at 44100 Hz gives 66150.
            frame = (long) ms * mSampleRate / 1000;
        }
    }

    /**
     * Without a thread the files are closed here; otherwise the play loop sees released and closes
     * them in its finally.
     */
    public final void release() {
        released = true;
        if (thread == null) {
            close(voiceFile, musicFile);
        }
    }

    void play() {
        int minBuffer = AudioTrack.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 8192), AudioTrack.MODE_STREAM);
        track.play();
        // Each chunk is 50 ms of frames, e.g. 2205 at 44100 Hz.
        short[] buf = new short[mSampleRate / 20];
        long startTime = System.nanoTime() / 1000000;
        long startFrame = frame;
        long expected = startFrame;
        boolean ended = false;
        try {
            long total = mixer.totalFrames();
            while (!released) {
                if (paused) {
                    sleep(20);
                    // While paused the pacing anchor is reset every 20 ms, so resuming does not
                    // rush to make up the paused time.
                    startTime = System.nanoTime() / 1000000;
                    startFrame = frame;
                    continue;
                }
                long at = frame;
                // A position other than where the last chunk ended means seekTo ran, so pacing
                // restarts from there.
                if (at != expected) {
                    startTime = System.nanoTime() / 1000000;
                    startFrame = at;
                }
                // Copied each chunk, so a changed move is heard within about one chunk.
                mixer.moveBytes = mVoiceMoveByte;
                int n = mixer.read(at, buf, buf.length);
                // Zero frames means the voice's end was reached, which, like a read error, leads
                // to the completion callback.
                if (n <= 0) {
                    ended = true;
                    break;
                }
                track.write(buf, 0, n);
                expected = at + n;
                synchronized (this) {
                    // Advances only if no seek happened during the read; otherwise the seek's
                    // position stands.
                    if (frame == at) {
                        frame = expected;
                    }
                }
                report((int) (frame * 1000 / mSampleRate), (int) (total * 1000 / mSampleRate));
                // Sleeps until the wall-clock time of the frames written since the anchor: 4410
                // frames at 44100 Hz are due 100 ms after startTime.
                long due = startTime + (expected - startFrame) * 1000 / mSampleRate;
                sleep(Math.max(0, due - System.nanoTime() / 1000000));
            }
        } catch (IOException e) {
            LogUtils.error("PCMPlayer", e, "play");
            ended = true;
        } finally {
            // The track and both files are released on every exit, so a player cannot be restarted
            // after its loop ends.
            track.stop();
            track.release();
            close(voiceFile, musicFile);
        }
        if (ended) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, so a release before then suppresses the
                    // callback.
                    if (mOnCompletionListener != null && !released) {
                        mOnCompletionListener.onComplete((int) (frame * 1000 / mSampleRate));
                    }
                }
            });
        }
    }

    /** Closes the voice file and the music file, if any. */
    static void close(RandomAccessFile voice, RandomAccessFile music) {
        try {
            voice.close();
            if (music != null) {
                music.close();
            }
        } catch (IOException ignored) {
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void report(final int ms, final int totalMs) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mOnProgressListener != null && !released) {
                    mOnProgressListener.onProgress(ms, totalMs);
                }
            }
        });
    }
}
