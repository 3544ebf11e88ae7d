// Stand-in for aspsine MultiThreadDownload (never published): download settings.
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {

    private int singleDownloadSize = 1024 * 1024;
    private int threadNum = 1;
    private int maxThreadNum = 3;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;

    public void setSingleDownloadSize(int size) {
        singleDownloadSize = size;
    }

    public int getSingleDownloadSize() {
        return singleDownloadSize;
    }

    public void setThreadNum(int num) {
        threadNum = num;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setMaxThreadNum(int num) {
        maxThreadNum = num;
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
