package com.http;

import com.obtalin.activity.UploadProgressListener;

import java.util.HashMap;

/**
 * Sends a request with files (path to form field name) and keeps the reply's text.
 */
public interface HttpUploader {
    void upload(String url, HashMap<String, String> files, String params, UploadProgressListener onProgressListener);

    void cancel();

    String getResult();
}
