package com.obtalin.template;

/**
 * Gets the outcome of an upload: 0 and the server's data, or an error code and its message.
 */
public interface OnUploadListener {
    void onUploadResult(int resultCode, String resultDesc);
}
