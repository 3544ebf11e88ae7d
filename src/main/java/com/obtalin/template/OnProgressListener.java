package com.obtalin.template;

/**
 * Told how far a piece of background work (encoding, an upload) has come: done of total.
 */
public interface OnProgressListener<P, T> {
    void onProgress(P progress, T total);
}
