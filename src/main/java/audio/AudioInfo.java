package audio;

/**
 * A decoded song: duration in microseconds, sample rate and channels.
 */
public class AudioInfo {
    public long duration;
    public int sampleRate;
    public int channels;
}
