/*
 * Empty marker interface that BaseAacAudioCapture implements.
 */
package com.obtalin.media;

public interface IMediaEncoderListener {}
