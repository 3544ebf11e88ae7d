package audio;

import callback.ValueCallback;

/**
 * Plays a take's accompaniment and is the clock the recorder follows.
 */
public interface Player {
    interface PlayerListener {
        void onPlayerEvent();
    }

    interface OnProgressListener {
        void onProgress(int decodedPos, int decodedTotalTime);
    }

    void setMusicMode(boolean original);

    void setOnProgressListener(OnProgressListener listener);

    /** Gets 1 when the music played to its end or was stopped, 0 when it could not be decoded. */
    void setOnCompletionListener(ValueCallback<Integer> listener);

    void setDataSource(String musicPath, String originalPath, String savePath, boolean special, boolean cut);

    void setPlayRange(int startMs, int endMs);

    /** Decodes in the background, then posts AppEvent 2003 with whether it worked. */
    void prepare();

    void setPlayerListener(PlayerListener listener);

    AudioInfo getAudioInfo();

    void setRecorder(Recorder recorder);

    void start();

    void skipToSecond(int second);

    /** The position reached, -1 while still decoding, -2 past what there is. */
    int seekTo(int ms);

    void updatePosition(int ms);

    /** Frames played since the start of the range, and their sample rate. */
    long getPlayedFrames();

    int getSampleRate();

    void setVolume(float volume);

    boolean isPlaying();

    void pause();

    void resume();

    void stop();

    void release();

    int getPendingBytes();

    int getBytesPerFrame();
}
