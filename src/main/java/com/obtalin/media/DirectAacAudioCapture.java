/*
 * Capture that closes its DirectAudioRecordInput itself, releasing the echo canceler and the
 * AudioRecord once no read thread is referenced.
 */
package com.obtalin.media;

import android.media.audiofx.AudioEffect;

import com.utils.LogUtils;

public class DirectAacAudioCapture extends BaseAacAudioCapture implements IAudioRecordInput.Listener {
    public DirectAudioRecordInput audioInput;

    public boolean enabled;

    @Override
    public final void releaseInput() {
        DirectAudioRecordInput input = this.audioInput;
        // Releasing is skipped while a read thread is still referenced, since that thread reads
        // from audioRecord.
        if (input.readThread != null) {
            LogUtils.info("cr.media", "close() called before stop().");
            return;
        }
        if (input.audioRecord == null) {
            return;
        }
        AudioEffect effect = input.echoCanceler;
        if (effect != null) {
            effect.release();
            input.echoCanceler = null;
        }
        input.audioRecord.release();
        input.audioRecord = null;
    }
}
