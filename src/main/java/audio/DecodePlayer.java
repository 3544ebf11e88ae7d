/*
 * Plays a take's accompaniment from a 16-bit PCM WAV. prepare() decodes on a background thread,
 * copying the data chunk's samples inside AudioClipper's range to a raw PCM file, and the original
 * track, when present, to a sibling ".original" file. It then posts an AppEvent saying whether
 * that worked. start() runs a second thread that streams the chosen PCM file to an AudioTrack,
 * scaling by volume, switching tracks at the current frame and applying seeks; with no music it
 * only advances a clock. Control methods just set fields that the play loop reads.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import callback.ValueCallback;

import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import events.AppEvent;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Decodes the accompaniment (16-bit PCM WAV) into the take's music PCM, cut to the play range,
 * and plays it on an AudioTrack. Without music (opera) it only keeps time.
 */
public class DecodePlayer implements Player {
    /**
     * Listeners are called through this handler so that they run on the main thread.
     */
    final Handler main = new Handler(Looper.getMainLooper());
    String musicPath, originalPath, savePath;
    OnProgressListener progressListener;
    ValueCallback<Integer> completionListener;
    PlayerListener playerListener;
    Recorder recorder;
    volatile AudioInfo info;
    /**
     * Written from the caller's thread and read by the decode and play threads, hence volatile.
     */
    volatile boolean decoded, playing, paused, stopped, original, skipPending;
    /**
     * playedFrames is the position in frames from the start of the clip. seekFrame -1 means no
     * seek is pending. writtenFrames counts the frames handed to the current AudioTrack.
     */
    volatile long playedFrames, seekFrame = -1, writtenFrames;
    long totalFrames;
    /**
     * These defaults are what keepTime uses when there is no music to read a rate from.
     */
    int sampleRate = 44100, channels = 1;
    float volume = 1f;
    File pcmFile, originalPcmFile;
    AudioTrack track;

    @Override
    public void setMusicMode(boolean original) {
        this.original = original;
    }

    @Override
    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setOnCompletionListener(ValueCallback<Integer> listener) {
        completionListener = listener;
    }

    @Override
    public void setDataSource(String musicPath, String originalPath, String savePath, boolean special, boolean cut) {
        this.musicPath = musicPath;
        this.originalPath = originalPath;
        this.savePath = savePath;
        // Outside cut mode any earlier range is cleared, so the whole song is decoded.
        if (!cut) {
            AudioClipper.reset();
        }
    }

    @Override
    public void setPlayRange(int startMs, int endMs) {
        // Takes effect only on the next prepare(), since the range is applied while decoding.
        AudioClipper.setRange(startMs, endMs);
    }

    @Override
    public void prepare() {
        new Thread("DecodePlayer") {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    if (musicPath != null && !musicPath.isEmpty()) {
                        // When savePath is given, the decoded PCM goes there; otherwise it sits
                        // beside the WAV with a ".pcm" suffix.
                        pcmFile = new File(savePath != null ? savePath : musicPath + ".pcm");
                        info = decode(musicPath, pcmFile);
                        sampleRate = info.sampleRate;
                        channels = info.channels;
                        // Frames are bytes divided by 2 bytes per sample times channels. For
                        // example, 441000 bytes of stereo is 110250 frames, which is 2.5 s at
                        // 44100 Hz.
                        totalFrames = pcmFile.length() / (2L * channels);
                        // The original is decoded with the same clip range, so when both WAVs
                        // share rate and channels their frames line up and the play loop can
                        // switch at the same offset.
                        if (originalPath != null && new File(originalPath).isFile()) {
                            originalPcmFile = new File(pcmFile.getPath() + ".original");
                            decode(originalPath, originalPcmFile);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.error("DecodePlayer", e, "decode " + musicPath);
                    ok = false;
                }
                // decoded stays false after a failure, so seekTo returns -1 and completion reports
                // 0.
                decoded = ok;
                EventBus.getDefault().post(new AppEvent(2003, ok));
            }
        }.start();
    }

    /** Copies the WAV's samples within the clip range to out; the info is the whole song's. */
    static AudioInfo decode(String wavPath, File out) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(wavPath))) {
            byte[] id = new byte[4];
            in.readFully(id);
            int riffSize = readIntLE(in);
            // Reads the RIFF form type, and the 4-byte id and the size before it are not checked.
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                throw new IOException("not a WAV file");
            }
            AudioInfo info = null;
            while (true) {
                in.readFully(id);
                String chunk = new String(id, "US-ASCII");
                // Chunk sizes are unsigned 32-bit values, so the int is widened without its sign.
                long size = readIntLE(in) & 0xffffffffL;
                if ("fmt ".equals(chunk)) {
                    int format = readShortLE(in);
                    info = new AudioInfo();
                    info.channels = readShortLE(in);
                    info.sampleRate = readIntLE(in);
                    // Skips the byte rate (4 bytes) and block align (2 bytes) to reach the bits
                    // per sample.
                    in.skipBytes(6);
                    int bits = readShortLE(in);
                    if (format != 1 || bits != 16) {
                        throw new IOException("only 16-bit PCM WAV is decoded");
                    }
                    // A fmt chunk can be longer than the 16 bytes read so far, so the rest is
                    // skipped.
                    in.skipBytes((int) size - 16);
                } else if ("data".equals(chunk) && info != null) {
                    // Duration is in microseconds. For example, 176400 bytes of 44100 Hz stereo
                    // gives 1000000.
                    info.duration = size * 1000000L / (info.sampleRate * info.channels * 2L);
                    long[] range = AudioClipper.byteRange(info.sampleRate, info.channels, size);
                    // Rounds the start down to a whole frame, so that channels stay in step. For
                    // example, a stereo start byte of 10 becomes 8.
                    range[0] -= range[0] % (2L * info.channels);
                    in.skipBytes((int) range[0]);
                    copy(in, out, range[1] - range[0]);
                    return info;
                } else {
                    // RIFF pads each odd-sized chunk with one byte, so a size of 7 skips 8 bytes.
                    in.skipBytes((int) (size + (size & 1)));
                }
            }
        } catch (EOFException e) {
            // Running out of chunks before a data chunk is found ends the loop through readFully's
            // EOFException.
            throw new IOException("WAV without data", e);
        }
    }

    static void copy(InputStream in, File out, long length) throws IOException {
        File parent = out.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[16 * 1024];
            // Stops after length bytes or at the end of input, and each read asks for at most the
            // buffer size or what is left.
            for (int n; length > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, length))) > 0; length -= n) {
                os.write(buf, 0, n);
            }
        }
    }

    static int readIntLE(DataInputStream in) throws IOException {
        // WAV fields are little-endian while DataInputStream reads big-endian, so the bytes are
        // reversed.
        return Integer.reverseBytes(in.readInt());
    }

    static int readShortLE(DataInputStream in) throws IOException {
        // Masked so that the 16-bit field reads as unsigned.
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public AudioInfo getAudioInfo() {
        return info;
    }

    @Override
    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void start() {
        // A second start while playing, or any start after stop(), does nothing. stopped is only
        // ever set to true in this class, so a stopped player does not start again.
        if (playing || stopped) {
            return;
        }
        playing = true;
        new Thread("DecodePlayer-play") {
            @Override
            public void run() {
                try {
                    // With no decoded music file, nothing is played and only the played-frame
                    // count advances.
                    if (pcmFile == null) {
                        keepTime();
                    } else {
                        play();
                    }
                } catch (IOException e) {
                    LogUtils.error("DecodePlayer", e, "play");
                }
                // Completion is posted to the main thread once the loop ends by stop, end of data
                // or an IOException. It passes 1 when decoding worked and 0 otherwise.
                playing = false;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completionListener != null) {
                            completionListener.onValue(decoded ? 1 : 0);
                        }
                    }
                });
            }
        }.start();
    }

    void keepTime() {
        long last = SystemClock.elapsedRealtime();
        while (!stopped) {
            SystemClock.sleep(20);
            long now = SystemClock.elapsedRealtime();
            if (!paused) {
                // Advances by elapsed ms times rate divided by 1000; for example, 20 ms at 44100
                // Hz is 882 frames. While paused, the clock still runs but no frames are added.
                playedFrames += (now - last) * sampleRate / 1000;
            }
            last = now;
            // A seek sets playedFrames directly even without a file.
            applySeek();
        }
    }

    void play() throws IOException {
        int frameBytes = 2 * channels;
        writtenFrames = 0;
        int minBuffer = AudioTrack.getMinBufferSize(sampleRate, channels == 1 ? AudioFormat.CHANNEL_OUT_MONO
                : AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is the larger of the platform minimum and 8192 bytes.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channels == 1 ? AudioFormat.CHANNEL_OUT_MONO
                : AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 8192), AudioTrack.MODE_STREAM);
        track.play();
        // Reads 1024 frames at a time, so each read of a full buffer ends on a frame boundary.
        byte[] buf = new byte[frameBytes * 1024];
        boolean playingOriginal = false;
        RandomAccessFile in = null;
        long lastReport = -1;
        try {
            while (!stopped) {
                boolean wantOriginal = original && originalPcmFile != null;
                // The track choice is checked on every pass, so setMusicMode takes effect
                // mid-play, and the newly opened file is positioned at the same frame.
                if (in == null || wantOriginal != playingOriginal) {
                    if (in != null) {
                        in.close();
                    }
                    playingOriginal = wantOriginal;
                    in = new RandomAccessFile(playingOriginal ? originalPcmFile : pcmFile, "r");
                    in.seek(playedFrames * frameBytes);
                }
                // A pending seek moves playedFrames and the file pointer before the next read,
                // also while paused.
                if (applySeek()) {
                    in.seek(playedFrames * frameBytes);
                }
                if (paused) {
                    // Pausing only stops writing; the AudioTrack is not paused and simply gets no
                    // data.
                    SystemClock.sleep(10);
                    continue;
                }
                int n = in.read(buf);
                if (n <= 0) {
                    break;
                }
                if (volume != 1f) {
                    // Scales each little-endian 16-bit sample. For example, 0x1000 at volume 0.5
                    // becomes 0x0800.
                    for (int i = 0; i + 1 < n; i += 2) {
                        int s = (int) ((short) ((buf[i] & 0xff) | (buf[i + 1] << 8)) * volume);
                        buf[i] = (byte) s;
                        buf[i + 1] = (byte) (s >> 8);
                    }
                }
                // In stream mode write blocks until the data fits, which paces this loop to
                // playback speed.
                track.write(buf, 0, n);
                writtenFrames += n / frameBytes;
                playedFrames += n / frameBytes;
                long ms = playedFrames * 1000 / sampleRate;
                // Progress is posted at most once per 100 ms of audio. lastReport starts at -1, so
                // the first chunk is reported.
                if (ms - lastReport >= 100) {
                    lastReport = ms;
                    reportProgress((int) ms);
                }
            }
            // A final report gives the exact end position.
            reportProgress((int) (playedFrames * 1000 / sampleRate));
        } finally {
            if (in != null) {
                in.close();
            }
            // The track is stopped and released whether the loop ended by stop, by end of file or
            // by an error.
            track.stop();
            track.release();
        }
    }

    boolean applySeek() {
        // Read once into a local because seekTo may set seekFrame from another thread at the same
        // moment.
        long seek = seekFrame;
        if (seek < 0) {
            return false;
        }
        seekFrame = -1;
        playedFrames = seek;
        // Only a seek started by skipToSecond posts this event, once the seek has been applied.
        if (skipPending) {
            skipPending = false;
            EventBus.getDefault().post(new AppEvent(2039));
        }
        return true;
    }

    void reportProgress(final int ms) {
        // Total length in ms, taken from the clip's frames. It is 0 when there is no music file.
        final int total = (int) (totalFrames * 1000 / sampleRate);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null && !stopped) {
                    progressListener.onProgress(ms, total);
                }
            }
        });
    }

    @Override
    public void skipToSecond(int second) {
        skipPending = true;
        // If the seek is refused (-1 when not decoded, -2 when past the end), the skip event is
        // still posted, right away.
        if (seekTo(second * 1000) < 0) {
            skipPending = false;
            EventBus.getDefault().post(new AppEvent(2039));
        }
    }

    @Override
    public int seekTo(int ms) {
        if (!decoded) {
            return -1;
        }
        // For example, 1500 ms at 44100 Hz is frame 66150.
        long frame = (long) ms * sampleRate / 1000;
        // Without a music file any position is accepted, since keepTime has no end.
        if (pcmFile != null && frame > totalFrames) {
            return -2;
        }
        // Only recorded here, and the playing thread applies it on its next pass.
        seekFrame = frame;
        return ms;
    }

    @Override
    public void updatePosition(int ms) {
        seekTo(ms);
    }

    @Override
    public long getPlayedFrames() {
        return playedFrames;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public boolean isPlaying() {
        return playing;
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
    public void stop() {
        stopped = true;
    }

    @Override
    public void release() {
        // Only the original's PCM is deleted, and the accompaniment PCM file stays on disk.
        stopped = true;
        if (originalPcmFile != null) {
            originalPcmFile.delete();
        }
    }

    @Override
    public int getPendingBytes() {
        AudioTrack t = track;
        // Returns zero when nothing is playing or no track was ever made.
        if (t == null || !playing) {
            return 0;
        }
        // Frames written minus frames played, with the head position masked because it is an
        // unsigned 32-bit count. For example, 50000 frames written with the head at 45000 in
        // stereo gives 20000 bytes.
        long pending = writtenFrames - (t.getPlaybackHeadPosition() & 0xffffffffL);
        return (int) Math.max(0, pending * getBytesPerFrame());
    }

    @Override
    public int getBytesPerFrame() {
        return 2 * channels;
    }
}
