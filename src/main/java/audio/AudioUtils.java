package audio;

public class AudioUtils {
    /** The play time of 16-bit PCM bytes. */
    public static long bytesToMs(int sampleRate, int channels, long bytes) {
        return bytes * 1000L / (sampleRate * channels * 2L);
    }

    public static long msToBytes(int sampleRate, int channels, long ms) {
        return ms * sampleRate / 1000L * channels * 2L;
    }
}
