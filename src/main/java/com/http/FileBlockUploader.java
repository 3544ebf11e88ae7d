package com.http;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.obtalin.model.UploadStateData;
import com.obtalin.model.gson.UploadInfo;
import com.obtalin.template.OnUploadStateListener;
import com.obtalin.url.URLParam;
import com.utils.GsonTools;
import com.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Uploads a file in blocks that can resume: the upload's auth (song.uploadAuth), then each block
 * not yet done (song.uploadBlock); what is done is kept in the preferences by file path. The
 * last block takes the remainder of the file.
 */
public class FileBlockUploader {
    /** Files being uploaded, with their task ids. */
    public static final HashMap<String, Integer> uploadingFiles = new HashMap<>();
    public static int taskCounter;

    public long uploadedSize;
    public long totalSize;
    public ArrayList<UploadStateData> blockStates;
    public SparseArray<HttpConnectionUploader> runningBlocks;
    public ReentrantLock lock;
    public volatile boolean cancelled;
    public Handler handler;
    public UploadStateData pendingBlock;
    public BlockTask blockTask;
    public SharedPreferences preferences;
    public String filePath;
    public int blockCount;
    public OnUploadStateListener listener;
    public UploadInfo uploadInfo;

    /** 0: the progress changed; 3: the auth is here, the blocks go. */
    public static final class HandlerCallback implements Handler.Callback {
        public final FileBlockUploader uploader;

        public HandlerCallback(FileBlockUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 3 && !uploader.cancelled) {
                new Thread(uploader.blockTask).start();
            }
            return true;
        }
    }

    /** Sends the blocks not yet done, one after another, and stops at the first that fails. */
    public static final class BlockTask implements Runnable {
        public final FileBlockUploader uploader;

        public BlockTask(FileBlockUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public void run() {
            FileBlockUploader up = uploader;
            long blockSize = up.totalSize / up.uploadInfo.blockCount;
            for (int index = 0; index < up.uploadInfo.blockCount && !up.cancelled; index++) {
                if (up.uploadInfo.isSuccesses.get(index)) {
                    continue;
                }
                long from = index * blockSize;
                long length = index == up.uploadInfo.blockCount - 1 ? up.totalSize - from : blockSize;
                up.pendingBlock = up.blockStates.get(index);
                try {
                    File part = File.createTempFile("block", ".part");
                    try (RandomAccessFile in = new RandomAccessFile(up.filePath, "r"); FileOutputStream out = new FileOutputStream(part)) {
                        byte[] bytes = new byte[(int) length];
                        in.seek(from);
                        in.readFully(bytes);
                        out.write(bytes);
                    }
                    HttpConnectionUploader http = new HttpConnectionUploader();
                    up.runningBlocks.put(index, http);
                    HashMap<String, String> files = new HashMap<>();
                    files.put(part.getPath(), "block");
                    URLParam param = new URLParam("song.uploadBlock").put("auth", up.uploadInfo.auth)
                            .putValue("index", index).putValue("count", up.uploadInfo.blockCount);
                    http.upload(gateway(), files, URLParam.encode(param.buildQuery(true)), null);
                    up.runningBlocks.remove(index);
                    part.delete();
                    if (new JSONObject(http.getResult()).optInt("code", -1) != 0) {
                        break;
                    }
                } catch (Exception e) {
                    LogUtils.warn("FileBlockUploader", "block " + index + ": " + e);
                    break;
                }
                up.lock.lock();
                try {
                    up.uploadInfo.isSuccesses.set(index, true);
                    up.uploadedSize += length;
                    up.blockStates.get(index).uploaded = length;
                    up.preferences.edit().putString(up.filePath, GsonTools.gson.toJson(up.uploadInfo)).apply();
                } finally {
                    up.lock.unlock();
                }
                up.handler.sendEmptyMessage(0);
            }
            if (!up.cancelled) {
                up.notifyCompleted();
            }
        }
    }

    /** The address requests go to, before their parameters. */
    static String gateway() {
        return com.obtalin.Configure.getInstance().getCurrentGateway().host + "?param=";
    }

    /** A new upload of the file in blockCount blocks, none done. */
    public final void createUploadInfo() {
        uploadInfo = new UploadInfo();
        uploadInfo.blockCount = blockCount;
        for (int i = 0; i < blockCount; i++) {
            uploadInfo.isSuccesses.add(false);
            UploadStateData state = new UploadStateData();
            state.index = i;
            blockStates.add(state);
        }
    }

    /** Asks the server for the upload's auth key, then lets the blocks go. */
    public final void requestAuth() {
        try {
            URLParam param = new URLParam("song.uploadAuth").put("name", new File(filePath).getName())
                    .putValue("size", totalSize).putValue("count", uploadInfo.blockCount);
            HttpConnectionUploader http = new HttpConnectionUploader();
            http.upload(gateway(), new HashMap<String, String>(), URLParam.encode(param.buildQuery(true)), null);
            JSONObject reply = new JSONObject(http.getResult());
            uploadInfo.auth = reply.optJSONObject("data") == null ? null : reply.optJSONObject("data").optString("auth");
        } catch (Exception e) {
            LogUtils.warn("FileBlockUploader", "auth: " + e);
        }
        if (uploadInfo.auth != null && !uploadInfo.auth.isEmpty()) {
            handler.sendEmptyMessage(3);
        } else {
            notifyCompleted();
        }
    }

    /**
     * The upload has ended, with all blocks done or at a failure: the kept state is dropped once all
     * are done, and the listener told, on the main thread.
     */
    public final void notifyCompleted() {
        if (!uploadInfo.isSuccesses.contains(false)) {
            preferences.edit().remove(filePath).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The main thread is the one that adds and removes uploading files.
                uploadingFiles.remove(filePath);
                if (listener != null) {
                    listener.onComplete(uploadedSize);
                }
            }
        });
    }
}
