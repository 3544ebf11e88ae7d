package com.obtalin.model;

/**
 * How far a song's files have come down: status 0 none, 1 downloading, 2 failed, 3 done.
 */
public class DownloadInfo {
    public int status;
    public int progress;
}
