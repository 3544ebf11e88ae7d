/*
 * Runs one mix on EncodeThread. build wraps the voice channel and the optional music channel in an
 * Aquarius mixer, pulls 16-bit mono chunks from it, and feeds them to a LAME encoder, a .pcm file,
 * or both. Encoded bytes go straight to the target, or, for a .m4a or .mp4 target, through
 * Mp4AudioWriter, which writes the file only after the encoder is flushed. The public fields must
 * be set before the thread starts; progress and the final size are posted to the main thread.
 */
package com.obtalin.audio;

import android.os.Handler;
import android.os.Looper;

import com.obtalin.model.SingRecordData;
import com.obtalin.template.OnCompletionListener;
import com.obtalin.template.OnProgressListener;
import com.utils.LogUtils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Mixes a take's voice and accompaniment into its final file: the inputs it reads and its state.
 * The mix is encoded as MP3 (LAME, in Java); a .m4a or .mp4 target gets the frames in an MP4 file.
 */
public class MP3Builder {
    /**
     * Set when the thread starts and cleared when it ends; clearing it earlier stops the loop
     * after the current chunk, and the file is still finished.
     */
    public boolean running;
    /** Told about the mixing; dropped when it ends. */
    public Object callback;
    public FileInputStream mVoiceStream;
    /**
     * May be null; the mixer then gets no music channel.
     */
    public FileInputStream mMusicStream;
    public boolean mHasVoice;
    public int mSampleRate;
    public String mFinalPath;
    public String mVideoPath;
    public boolean mIsMv;
    /**
     * Supplies the music's sample rate and the WAV whose header gives the music channel count.
     */
    public SingRecordData mRecordData;
    public EncodeThread mEncodeThread;
    public boolean mStarted;
    /** Also keeps the mixed PCM beside the file, to look into. */
    public boolean mDebug;
    /** Without encoding only the mixed PCM is written. */
    public boolean mEncodeEnabled;
    public int mVoiceMoveOffsetMS;
    public int mVoiceMoveOffsetByte;

    /** Mixes and encodes; progress is bytes of voice done of the total, the end tells the file's size. */
    public final class EncodeThread extends Thread {
        public OnProgressListener<Long, Long> mProgressListener;
        public OnCompletionListener<Long> mCompletionListener;
        final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            running = true;
            String target = mIsMv ? mVideoPath : mFinalPath;
            long size = 0;
            try {
                // On an IOException the error is logged and the listener is told 0.
                size = build(target);
            } catch (IOException e) {
                LogUtils.error("MP3Builder", e, "build " + target);
            }
            final long written = size;
            final OnCompletionListener<Long> listener = mCompletionListener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(written);
                    }
                }
            });
            // These run after the completion is posted, so the listener can run before the streams
            // are closed.
            running = false;
            callback = null;
            close(mVoiceStream);
            close(mMusicStream);
        }

        void close(FileInputStream in) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }

        long build(String target) throws IOException {
            Aquarius mixer = new Aquarius(mVoiceStream.getChannel(), mMusicStream == null ? null : mMusicStream.getChannel(),
                    mSampleRate, mRecordData.musicSampleRate, Aquarius.wavChannels(mRecordData.musicFilePath));
            mixer.moveBytes = mVoiceMoveOffsetByte;
            // A take of zero frames makes the first read return 0, so the loop exits before
            // anything is divided by total.
            long total = mixer.totalFrames();
            LameEncoder encoder = mEncodeEnabled ? new LameEncoder(new AudioFormat(mSampleRate, 16, 1, true, false), 128,
                    LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false) : null;
            boolean mp4 = target.endsWith(".m4a") || target.endsWith(".mp4");
            Mp4AudioWriter mp4Writer = new Mp4AudioWriter();
            // out exists only for an encoded target that is not MP4; emit sends bytes to the MP4
            // writer whenever out is null.
            OutputStream out = encoder != null && !mp4 ? new FileOutputStream(target) : null;
            // The raw mix is kept when debugging, or when there is no encoder and it is the only
            // output.
            OutputStream pcmOut = mDebug || encoder == null ? new FileOutputStream(target + ".pcm") : null;
            // Sized to the encoder's PCM buffer in samples; Aquarius.read still returns at most
            // 4096 frames per call.
            short[] samples = new short[encoder == null ? 4096 : encoder.getPCMBufferSize() / 2];
            byte[] pcm = new byte[samples.length * 2];
            byte[] mp3 = new byte[encoder == null ? 0 : encoder.getMP3BufferSize()];
            long lastReport = -1;
            try {
                for (long frame = 0; running; ) {
                    int n = mixer.read(frame, samples, samples.length);
                    if (n <= 0) {
                        break;
                    }
                    for (int i = 0; i < n; i++) {
                        pcm[i * 2] = (byte) samples[i];
                        pcm[i * 2 + 1] = (byte) (samples[i] >> 8);
                    }
                    if (pcmOut != null) {
                        pcmOut.write(pcm, 0, n * 2);
                    }
                    if (encoder != null) {
                        emit(out, mp4Writer, mp3, encoder.encodeBuffer(pcm, 0, n * 2, mp3));
                    }
                    frame += n;
                    // Reports on the first chunk, since lastReport starts at -1, then only when
                    // the whole percent changes: with 441000 frames, about every 4410 frames; both
                    // values are in bytes, twice the frames.
                    if (frame * 100 / total != lastReport) {
                        lastReport = frame * 100 / total;
                        report(frame * 2, total * 2);
                    }
                }
                if (encoder != null) {
                    // Flushes what the encoder still holds before closing it; the MP4 is written
                    // only after that, since Mp4AudioWriter builds its tables in finish.
                    emit(out, mp4Writer, mp3, encoder.encodeFinish(mp3));
                    encoder.close();
                    if (mp4) {
                        mp4Writer.finish(target);
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (pcmOut != null) {
                    pcmOut.close();
                }
            }
            // The size reported is the .pcm file's when encoding is off, otherwise the target's.
            return new java.io.File(encoder == null ? target + ".pcm" : target).length();
        }

        void emit(OutputStream out, Mp4AudioWriter mp4Writer, byte[] mp3, int length) throws IOException {
            if (length <= 0) {
                return;
            }
            if (out != null) {
                out.write(mp3, 0, length);
            } else {
                mp4Writer.write(mp3, length);
            }
        }

        void report(final long done, final long total) {
            final OnProgressListener<Long, Long> listener = mProgressListener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(done, total);
                    }
                }
            });
        }
    }
}
