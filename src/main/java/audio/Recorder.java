package audio;

import callback.PairCallback;

/**
 * Records the voice of a take, kept in step with its player.
 */
public interface Recorder {
    interface OnStopListener {
        void onStop(Recorder recorder);
    }

    void setOutputLatency(int latencyMs);

    void setOperaMode(boolean opera);

    void setSavePath(String path);

    void setOnStopListener(OnStopListener listener);

    /** Gets the take position in ms and the sung pitch in Hz * 100 (0 when unvoiced). */
    void setOnPitchListener(PairCallback<Integer, Integer> listener);

    void setPlayer(Player player);

    int getSampleRate();

    boolean isValid();

    void start();

    /** save: the take is kept; the stop listener is called once the file is closed. */
    void stop(boolean save);

    void release();

    boolean isRecording();

    void skipToSecond(int second);

    void seekTo(int ms);

    void setSettingShowing(boolean showing);

    void enableCutMode();

    void setMusicVolume(int volume);

    void setMusicDelay(int delayMs);

    void setAudioPitch(int pitch);

    void setSkipping(boolean skipping);

    void setHeadsetOn(boolean on);

    void pause();

    void resume();

    int getPendingBytes();

    int getDelayMs();
}
