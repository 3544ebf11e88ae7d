package com.obtalin.template;

/**
 * Told once a file's upload in blocks has ended, with the bytes sent.
 */
public interface OnUploadStateListener extends OnCompletionListener {
}
