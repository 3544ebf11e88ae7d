/*
 * Marker interface for AudioRecord inputs, with an empty nested Listener type.
 */
package com.obtalin.media;

/**
 * AudioRecord 录音输入源
 */
public interface IAudioRecordInput {
    interface Listener {}
}
