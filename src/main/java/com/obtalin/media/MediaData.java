/*
 * Pooled holder of a byte array, its count of valid bytes and extra values.
 */
package com.obtalin.media;

public class MediaData {
    public byte[] bytes;
    public int size;
    public Object[] extras;
}
