/*
 * Base for captures that release their audio input, close the encoder through its handler and hand
 * encoded AAC bytes to an OnAacAudioListener.
 */
package com.obtalin.media;

import com.utils.LogUtils;

public abstract class BaseAacAudioCapture implements IMediaEncoderListener {
    public interface OnAacAudioListener {
        void onAudioData(int count, byte[] audioData);
    }

    public OnAacAudioListener listener;

    public AacAudioEncoder encoder;

    public final void close2() {
        releaseInput();

        if (encoder != null) {
            // State changes under stateLock because the record thread checks state under the same
            // lock before posting, so no frame is queued after the close message.
            synchronized (encoder.stateLock) {
                int state = encoder.state;
                // 3 is the closed state
                if (state != 3) {
                    encoder.state = 3;
                } else {
                    LogUtils.info("MediaEncoder", "close error state:%d", state);
                }
                encoder.handler.obtainMessage(MediaEncoder.MSG_STAGE_CLOSE).sendToTarget();
            }
            encoder = null;
        }
    }

    public abstract void releaseInput();

    public final void dispatchData(MediaData data) {
        if (listener != null) {
            // Listeners should read count bytes rather than the array length, since pooled and
            // reused arrays can be longer than the data.
            listener.onAudioData(data.size, data.bytes);
        }
    }
}
