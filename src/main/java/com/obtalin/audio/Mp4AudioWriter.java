/*
 * Collects MP3 frames from encoder output and writes them as the single audio track of an MP4
 * file. write cuts the incoming bytes into frames by parsing each header with frameSize, which
 * also records the rate, channels, bitrate and frame length that finish uses, while a cut-off tail
 * waits in pending. finish lays out ftyp, an mdat holding the frames back to back, and a moov
 * whose tables list one sample per frame, all in one chunk.
 */
package com.obtalin.audio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Puts MP3 frames into an MP4 file (.m4a or an audio-only .mp4): one sound track whose samples
 * are the frames.
 */
public class Mp4AudioWriter {
    static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    static final int[] RATES_V1 = {44100, 48000, 32000};

    /**
     * Frame bytes in arrival order, written as the mdat payload; sizes holds each frame's length
     * in the same order for stsz.
     */
    final ByteArrayOutputStream frames = new ByteArrayOutputStream();
    final ArrayList<Integer> sizes = new ArrayList<>();
    byte[] pending = new byte[0];
    /**
     * Overwritten by every header frameSize parses, so finish uses the values of the last frame
     * seen.
     */
    int sampleRate;
    int samplesPerFrame = 1152;
    boolean mpeg1 = true;
    int channels = 1;
    int bitrate;

    /** Takes encoder output; whole frames are kept, a frame cut short waits for the rest. */
    public final void write(byte[] data, int length) {
        byte[] buf = new byte[pending.length + length];
        System.arraycopy(pending, 0, buf, 0, pending.length);
        System.arraycopy(data, 0, buf, pending.length, length);
        int at = 0;
        // A header needs four bytes; a byte that does not start a valid header is skipped one at a
        // time until sync is found again.
        while (at + 4 <= buf.length) {
            int size = frameSize(buf, at);
            if (size <= 0) {
                at++;
                continue;
            }
            // A frame running past the data stops the scan, and everything from at on is kept in
            // pending to be joined with the next write.
            if (at + size > buf.length) {
                break;
            }
            frames.write(buf, at, size);
            sizes.add(size);
            at += size;
        }
        pending = java.util.Arrays.copyOfRange(buf, at, buf.length);
    }

    /** The length of the MP3 (Layer III) frame at at, 0 when there is none. */
    final int frameSize(byte[] b, int at) {
        if ((b[at] & 0xff) != 0xff || (b[at + 1] & 0xe0) != 0xe0 || ((b[at + 1] >> 1) & 3) != 1) {
            return 0;
        }
        int version = (b[at + 1] >> 3) & 3;
        int bitrateIndex = (b[at + 2] >> 4) & 15;
        int rateIndex = (b[at + 2] >> 2) & 3;
        // Rejects the reserved version, the free and invalid bitrate indexes and the reserved rate
        // index, none of which give a computable length.
        if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        mpeg1 = version == 3;
        // Version 3 is MPEG-1, 2 is MPEG-2 and 0 is MPEG-2.5, so rate index 0 gives 44100, 22050
        // or 11025 Hz.
        sampleRate = RATES_V1[rateIndex] / (version == 3 ? 1 : version == 2 ? 2 : 4);
        samplesPerFrame = mpeg1 ? 1152 : 576;
        channels = ((b[at + 3] >> 6) & 3) == 3 ? 1 : 2;
        bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        int padding = (b[at + 2] >> 1) & 1;
        // Example: MPEG-1 at 128 kbps and 44100 Hz without padding gives 144 * 128000 / 44100 =
        // 417 bytes.
        return (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
    }

    /** Writes the MP4 file. */
    public final void finish(String path) throws IOException {
        // Track length in samples, each frame counting samplesPerFrame; with sampleRate as the
        // timescale, 100 MPEG-1 frames give 115200.
        long duration = (long) sizes.size() * samplesPerFrame;
        byte[] ftyp = box("ftyp", concat("M4A ".getBytes("US-ASCII"), int32(0), "M4A mp42isom".getBytes("US-ASCII")));
        // The first frame follows the ftyp box and the 8-byte mdat header; this is the single
        // chunk offset stco records.
        int dataOffset = ftyp.length + 8;
        ByteArrayOutputStream stsz = new ByteArrayOutputStream();
        DataOutputStream sz = new DataOutputStream(stsz);
        sz.writeInt(0);
        sz.writeInt(0);
        sz.writeInt(sizes.size());
        for (int size : sizes) {
            sz.writeInt(size);
        }
        byte[] esds = box("esds", concat(int32(0),
                new byte[]{3, 21, 0, 0, 0},
                new byte[]{4, 13, (byte) (mpeg1 ? 0x6B : 0x69), 0x15, 0, 0, 0}, int32(bitrate), int32(bitrate),
                new byte[]{6, 1, 2}));
        byte[] mp4a = box("mp4a", concat(new byte[6], int16(1), new byte[8], int16(channels), int16(16), int16(0), int16(0),
                int32(sampleRate << 16), esds));
        // One stts entry gives every sample the same duration, and one stsc entry puts all samples
        // in chunk 1.
        byte[] stbl = box("stbl", concat(
                box("stsd", concat(int32(0), int32(1), mp4a)),
                box("stts", concat(int32(0), int32(1), int32(sizes.size()), int32(samplesPerFrame))),
                box("stsc", concat(int32(0), int32(1), int32(1), int32(sizes.size()), int32(1))),
                box("stsz", stsz.toByteArray()),
                box("stco", concat(int32(0), int32(1), int32(dataOffset)))));
        byte[] minf = box("minf", concat(box("smhd", new byte[8]),
                box("dinf", box("dref", concat(int32(0), int32(1), box("url ", int32(1))))), stbl));
        byte[] mdia = box("mdia", concat(
                box("mdhd", concat(int32(0), int32(0), int32(0), int32(sampleRate), int32((int) duration), int16(0x55c4), int16(0))),
                box("hdlr", concat(int32(0), int32(0), "soun".getBytes("US-ASCII"), new byte[12], "SoundHandler\0".getBytes("US-ASCII"))),
                minf));
        byte[] tkhd = box("tkhd", concat(int32(7), int32(0), int32(0), int32(1), int32(0), int32((int) duration), new byte[8],
                int16(0), int16(0), int16(0x0100), int16(0), matrix(), int32(0), int32(0)));
        byte[] mvhd = box("mvhd", concat(int32(0), int32(0), int32(0), int32(sampleRate), int32((int) duration),
                int32(0x00010000), int16(0x0100), new byte[10], matrix(), new byte[24], int32(2)));
        byte[] moov = box("moov", concat(mvhd, box("trak", concat(tkhd, mdia))));
        // The mdat size is its 8-byte header plus all frame bytes, and moov comes last since its
        // tables need every frame's size.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(ftyp);
            out.write(int32(8 + frames.size()));
            out.write("mdat".getBytes("US-ASCII"));
            frames.writeTo(out);
            out.write(moov);
        }
    }

    static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0), int32(0), int32(0),
                int32(0x40000000));
    }

    /**
     * A box's size field counts its own 8-byte header plus the body.
     */
    static byte[] box(String type, byte[] body) throws IOException {
        return concat(int32(8 + body.length), type.getBytes("US-ASCII"), body);
    }

    static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    static byte[] int16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
