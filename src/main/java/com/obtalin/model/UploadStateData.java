package com.obtalin.model;

/**
 * One block of a file being uploaded in blocks: its index and bytes sent.
 */
public class UploadStateData {
    public int index;
    public long uploaded;
}
