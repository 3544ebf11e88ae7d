package com.http;

import android.util.SparseArray;

/**
 * The block uploads running, by task id.
 */
public class FileUploadManager {
    public static FileUploadManager instance;
    public final SparseArray<FileBlockUploader> uploaders = new SparseArray<>();

    public static synchronized FileUploadManager getInstance() {
        if (instance == null) {
            instance = new FileUploadManager();
        }
        return instance;
    }

    /** Stops the upload with that id; its blocks done so far stay kept for a later run. */
    public final void cancel(int taskId) {
        FileBlockUploader uploader = uploaders.get(taskId);
        if (uploader != null) {
            uploaders.remove(taskId);
            uploader.cancelled = true;
            FileBlockUploader.uploadingFiles.remove(uploader.filePath);
        }
    }
}
