package com.obtalin.audio;

import com.obtalin.model.AudioSettingInfo;

import config.AppSettings;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Mixes a take: the voice (16-bit mono PCM at the take's rate, moved by moveBytes and put through
 * the reverb) with the music (16-bit PCM of the song's WAV, brought to the take's rate and to
 * mono), each at its volume of the sound settings, into 16-bit mono frames.
 */
public class Aquarius {
    /** Soft limiter: a sum beyond 16 bits is bent back into range instead of clipped hard. */
    static short[] limiter;

    public final FileChannel voice;
    public final FileChannel music;
    public final int sampleRate;
    public final int musicRate;
    public final int musicChannels;
    /** Moves the voice later (positive) or earlier (negative), in bytes of voice. */
    public volatile int moveBytes;
    public final Reverber reverber = new Reverber();
    final ByteBuffer voiceBuf = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer musicBuf = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);

    public static synchronized void init() {
        if (limiter == null) {
            limiter = new short[65536 * 2];
            for (int i = 0; i < limiter.length; i++) {
                double x = (i - 65536) / 32768.0;
                double y = Math.abs(x) <= 0.75 ? x : Math.signum(x) * (0.75 + 0.25 * Math.tanh((Math.abs(x) - 0.75) / 0.25));
                limiter[i] = (short) Math.round(y * 32767);
            }
        }
    }

    public Aquarius(FileChannel voice, FileChannel music, int sampleRate, int musicRate, int musicChannels) {
        init();
        this.voice = voice;
        this.music = music;
        this.sampleRate = sampleRate;
        this.musicRate = musicRate <= 0 ? sampleRate : musicRate;
        this.musicChannels = Math.max(1, musicChannels);
    }

    /** The voice's length in frames: the take's length. */
    public final long totalFrames() throws IOException {
        return voice.size() / 2;
    }

    /** Mixes count frames from frame on into out; returns how many there were. */
    public final int read(long frame, short[] out, int count) throws IOException {
        count = (int) Math.max(0, Math.min(count, Math.min(totalFrames() - frame, voiceBuf.capacity() / 2)));
        float voiceGain = AppSettings.getInstance().getRecordVolume() / 80f;
        float musicGain = AppSettings.getInstance().getMusicVolume() / 80f;
        AudioSettingInfo reverb = Reverber.getCurrentSettingInfo();
        reverber.setType(reverb.getType(), Reverber.getLevel());
        long voiceFrom = frame - moveBytes / 2;
        readAt(voice, voiceBuf, voiceFrom * 2, count * 2);
        long musicFrom = frame * musicRate / sampleRate;
        int musicFrames = (int) ((frame + count) * musicRate / sampleRate - musicFrom) + 2;
        if (musicBuf.capacity() < musicFrames * 2 * musicChannels) {
            musicBuf = ByteBuffer.allocate(musicFrames * 2 * musicChannels).order(ByteOrder.LITTLE_ENDIAN);
        }
        if (music != null) {
            readAt(music, musicBuf, musicFrom * 2 * musicChannels, musicFrames * 2 * musicChannels);
        } else {
            musicBuf.clear();
            musicBuf.put(new byte[musicBuf.capacity()]);
        }
        for (int i = 0; i < count; i++) {
            float v = reverber.process(voiceBuf.getShort(i * 2));
            double at = (double) (frame + i) * musicRate / sampleRate - musicFrom;
            int index = (int) at;
            float m = lerp(musicSample(index), musicSample(index + 1), (float) (at - index));
            int sum = Math.round(v * voiceGain + m * musicGain);
            out[i] = limiter[Math.max(0, Math.min(limiter.length - 1, sum + 65536))];
        }
        return count;
    }

    float musicSample(int index) {
        int sum = 0;
        for (int c = 0; c < musicChannels; c++) {
            int at = (index * musicChannels + c) * 2;
            sum += at + 1 < musicBuf.capacity() ? musicBuf.getShort(at) : 0;
        }
        return (float) sum / musicChannels;
    }

    static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Reads length bytes at position into the buffer; what lies outside the file reads as silence. */
    static void readAt(FileChannel channel, ByteBuffer buf, long position, int length) throws IOException {
        buf.clear();
        byte[] zeros = new byte[Math.min(length, buf.capacity())];
        buf.put(zeros);
        buf.clear();
        long skip = Math.max(0, -position);
        buf.position((int) Math.min(skip, length));
        buf.limit(length);
        for (long at = Math.max(0, position); buf.hasRemaining(); ) {
            int n = channel.read(buf, at);
            if (n <= 0) {
                break;
            }
            at += n;
        }
        buf.clear();
    }

    /** The channels of a 16-bit PCM WAV (the song whose samples the music PCM holds); 1 when unknown. */
    public static int wavChannels(String wavPath) {
        if (wavPath == null || wavPath.isEmpty()) {
            return 1;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(wavPath))) {
            byte[] head = new byte[12];
            in.readFully(head);
            byte[] chunk = new byte[8];
            while (true) {
                in.readFully(chunk);
                int size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if ("fmt ".equals(new String(chunk, 0, 4, "US-ASCII"))) {
                    in.skipBytes(2);
                    return Short.reverseBytes(in.readShort());
                }
                in.skipBytes(size + (size & 1));
            }
        } catch (IOException e) {
            return 1;
        }
    }
}
