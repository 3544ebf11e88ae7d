package audio;

/**
 * The fragment of a song that a cut-mode take plays: start and end in ms, end -1 for the whole
 * song.
 */
public class AudioClipper {
    public static int startMs;
    public static int endMs = -1;

    public static void reset() {
        startMs = 0;
        endMs = -1;
    }

    public static void setRange(int start, int end) {
        startMs = start;
        endMs = end;
    }

    /** The byte range [from, to) of the clip in PCM of totalBytes. */
    public static long[] byteRange(int sampleRate, int channels, long totalBytes) {
        long from = Math.min(totalBytes, AudioUtils.msToBytes(sampleRate, channels, startMs));
        long to = endMs < 0 ? totalBytes : Math.min(totalBytes, AudioUtils.msToBytes(sampleRate, channels, endMs));
        return new long[]{from, Math.max(from, to)};
    }
}
