/*
 * Handles the encoder's messages on a HandlerThread. Encode messages turn PCM chunks into AAC and
 * pass the result to the capture, stage messages log or wait on the buffer pool, and the close
 * message flushes and tears down the encoder and quits the thread. The record thread posts encode
 * messages and close2 posts the close message, both under stateLock, so close is handled after
 * every encode message queued before it. Once handled, each MediaData and its byte array go back
 * to their pools.
 */
package com.obtalin.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obtalin.util.StaticCachePool;
import com.utils.LogUtils;

import java.util.Arrays;

public abstract class MediaEncoder {
    static final int MSG_STAGE_READY = 0;
    static final int MSG_STAGE_PAUSED = 1;
    static final int MSG_STAGE_STOPPED = 2;
    static final int MSG_ENCODE_UPDATE = 3;
    static final int MSG_STAGE_CLOSE = 4;

    public DirectAacAudioCapture capture;
    public HandlerThread thread;
    public EncoderHandler handler;
    /**
     * 1 means encoding and 3 means closed, per the checks in the capture classes; guarded by
     * stateLock.
     */
    public int state;
    public Object stateLock;
    public StaticCachePool mediaDataPool;

    /** Event invoked on message processor thread. */
    public final class EncoderHandler extends Handler {
        public final AacAudioEncoder encoder;

        public EncoderHandler(AacAudioEncoder encoder, Looper looper) {
            super(looper);
            this.encoder = encoder;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STAGE_PAUSED:
                    encoder.awaitPool();
                    if (encoder.capture != null) {
                        LogUtils.debug("BaseAacAudioCapture", "onPause");
                    }
                    break;

                case MSG_STAGE_STOPPED:
                    if (encoder.capture != null) {
                        LogUtils.debug("BaseAacAudioCapture", "onStopped");
                    }
                    break;

                case MSG_STAGE_READY:
                    encoder.awaitPool();
                    if (encoder.capture != null) {
                        LogUtils.debug("BaseAacAudioCapture", "onReady");
                    }
                    break;

                case MSG_ENCODE_UPDATE: {
                    MediaData data = (MediaData) msg.obj;
                    // Decremented first so the record thread sees the backlog shrink even if this
                    // chunk encodes to nothing.
                    synchronized (encoder.pendingLock) {
                        --encoder.pendingCount;
                    }

                    MediaData result = null;
                    if (data != null) {
                        final StaticCachePool pool = encoder.mediaDataPool;
                        byte[] encodeBuffer = encoder.encodeBuffer;
                        byte[] frameBuffer = encoder.frameBuffer;

                        if (data.size > 0) {
                            encoder.encodedData.size = 0;

                            int i;
                            int dst = 0;
                            for (i = 0; i < data.size; ) {
                                // Input is cut into frameBuffer-sized frames and a short tail is
                                // zero-padded; with a 4096-byte frameBuffer, a 5000-byte chunk
                                // gives one full frame and a 904-byte frame padded with 3192 zero
                                // bytes.
                                int size = (i + frameBuffer.length <= data.size) ?
                                        frameBuffer.length : data.size - i;
                                System.arraycopy(data.bytes, i, frameBuffer, 0, size);
                                if (size < frameBuffer.length) {
                                    Arrays.fill(frameBuffer, size, frameBuffer.length, (byte) 0);
                                }
                                i += size;

                                // The per-channel sample count treats each sample as two bytes: a
                                // 4096-byte frame with 2 channels passes 1024.
                                int encoded = encoder.encoder.encodeInterleaved(
                                        frameBuffer, frameBuffer.length / 2 / encoder.channelCount, encodeBuffer);
                                // Frames that yield no output are skipped; the rest are appended
                                // at dst in encodedData.bytes.
                                if (encoded > 0) {
                                    System.arraycopy(encodeBuffer, 0, encoder.encodedData.bytes, dst, encoded);
                                    dst += encoded;
                                }
                            }
                            encoder.encodedData.size = dst;

                            if (dst > 0) {
                                // The encoded bytes are copied into a pooled buffer sized to dst
                                // before the input is returned to its pools.
                                result = (MediaData) pool.obtain();
                                result.bytes = encoder.obtainBuffer(dst);
                                result.size = 0;
                                System.arraycopy(encoder.encodedData.bytes, 0, result.bytes, 0, encoder.encodedData.size);
                                result.size = encoder.encodedData.size;

                                encoder.releaseBuffer(data.bytes);
                                pool.recycle(data);
                            } else {
                                encoder.releaseBuffer(data.bytes);
                                pool.recycle(data);
                            }
                        } else {
                            encoder.releaseBuffer(data.bytes);
                            pool.recycle(data);
                        }
                    }

                    if (result != null) {
                        if (encoder.capture != null) {
                            encoder.capture.dispatchData(result);
                        }
                        // The buffer goes back to the pool as soon as dispatch returns, so a
                        // listener must copy any bytes it keeps.
                        encoder.releaseBuffer(result.bytes);
                        encoder.mediaDataPool.recycle(result);
                    }
                }
                break;

                case MSG_STAGE_CLOSE: {
                    if (encoder.capture != null) {
                        LogUtils.debug("BaseAacAudioCapture", "onClose");
                    }
                    encoder.mediaDataPool.clear();

                    Log.e("AacAudioEncoder", "onEncodeClosed");
                    if (encoder.encoder != null) {
                        // flush drains what the encoder still holds into encodedData, and those
                        // bytes are dispatched before the encoder is closed and its buffers
                        // dropped.
                        encoder.encodedData.size = encoder.encoder.flush(encoder.encodedData.bytes);
                        if (encoder.encodedData.size > 0) {
                            if (encoder.capture != null) {
                                encoder.capture.dispatchData(encoder.encodedData);
                            }
                        }

                        encoder.encoder.close();
                        encoder.encodedData.bytes = null;
                        encoder.pcmData.bytes = null;

                        encoder.encoder = null;
                        encoder.encodedData = null;
                        encoder.pcmData = null;

                        encoder.bufferPool.clear();
                    }

                    // The thread quits even when no encoder was set, so the handler stops after a
                    // close message in every case.
                    encoder.thread.quit();
                }
                break;
            }
        }
    }
}
