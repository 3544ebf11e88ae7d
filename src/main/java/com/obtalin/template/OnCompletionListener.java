package com.obtalin.template;

/**
 * Told once when a piece of background work (encoding, recording, an upload) has finished.
 */
public interface OnCompletionListener<T extends Number> {
    void onComplete(T result);
}
