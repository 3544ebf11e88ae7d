/*
 * Keeps the AAC encoder, its scratch buffers and a pool of byte arrays that carry PCM and encoded
 * frames between the record thread and the encoder's handler thread.
 */
package com.obtalin.media;

import com.obtalin.util.DynamicCachePool;
import com.obtalin.video.AacEncoder;

public class AacAudioEncoder extends MediaEncoder {
    public AacEncoder encoder;
    public int channelCount;
    public byte[] encodeBuffer;
    public byte[] frameBuffer;
    public MediaData encodedData;
    public MediaData pcmData;
    public DynamicCachePool bufferPool;

    public Object pendingLock;
    public boolean skipToggle;
    /**
     * Counts frames posted but not yet handled: the record thread adds one per post and the
     * handler subtracts one per message.
     */
    public int pendingCount;

    public final byte[] obtainBuffer(int size) {
        return bufferPool.obtain(size);
    }

    public final void releaseBuffer(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            bufferPool.recycle(buffer.length, buffer);
        }
    }

    public final void awaitPool() {
        DynamicCachePool pool = this.bufferPool;
        // Waits until no other thread holds the pool lock
        synchronized (pool.lock) {}
        synchronized (pool.lock) {}
    }
}
