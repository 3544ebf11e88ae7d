// Stand-in for aspsine MultiThreadDownload (never published): HTTP downloads with Range resume on a shared pool;
// what is left of a file larger than the configured single download size is fetched in threadNum ranges at once.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the aspsine library, which also offers pause, pauseAll and cancelAll, this stub exposes
 * only cancel, so no code here ever sets a task's state to PAUSE.
 */
public class DownloadManager {

    private static final int RUN = 0, PAUSE = 1, CANCEL = 2, FAILED = 3;

    private static DownloadManager instance;

    private final Map<String, Task> tasks = new HashMap<>();
    private DownloadConfiguration config;
    private ExecutorService executor;
    private Handler mainHandler;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void init(Context context, DownloadConfiguration configuration) {
        config = configuration;
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(Math.max(1, configuration.getMaxThreadNum()));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Starts downloading request into its folder/name, resuming a partial file. A tag already running is left as it is. */
    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        if (executor == null) {
            throw new IllegalStateException("DownloadManager.init() has not been called");
        }
        if (tasks.containsKey(tag)) {
            return;
        }
        Task task = new Task(request, tag, callBack);
        tasks.put(tag, task);
        mainHandler.post(callBack::onStarted);
        executor.execute(task);
    }

    /** Stops the download of tag and deletes its partial file. */
    public synchronized void cancel(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.state = CANCEL;
        }
    }

    private synchronized void finished(Task task) {
        if (tasks.get(task.tag) == task) {
            tasks.remove(task.tag);
        }
    }

    private final class Task implements Runnable {
        final DownloadRequest request;
        final String tag;
        final CallBack callBack;
        volatile int state = RUN;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            File file = new File(request.getFolder(), request.getName().toString());
            try {
                if (!stopped(file)) {
                    mainHandler.post(callBack::onConnecting);
                    fetch(file);
                }
            } catch (DownloadException e) {
                mainHandler.post(() -> callBack.onFailed(e));
            } catch (IOException | RuntimeException e) {
                DownloadException de = new DownloadException("Download of " + request.getUri() + " failed: " + e, e);
                mainHandler.post(() -> callBack.onFailed(de));
            } finally {
                finished(this);
            }
        }

        private void fetch(File file) throws IOException, DownloadException {
            File folder = file.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            for (int attempt = 0; ; attempt++) {
                long existing = file.isFile() ? file.length() : 0;
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
                conn.setConnectTimeout(config.getConnectTimeout());
                conn.setReadTimeout(config.getReadTimeout());
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
                try {
                    int code = conn.getResponseCode();
                    if (code == 416) {
                        // Nothing left after `existing`: either the file is complete or it is longer than the remote one.
                        long total = totalFromContentRange(conn.getHeaderField("Content-Range"));
                        if (total == existing) {
                            mainHandler.post(() -> callBack.onConnected(total, true));
                            complete(existing, total);
                            return;
                        }
                        if (attempt == 0 && existing > 0) {
                            file.delete();
                            continue;
                        }
                        throw new DownloadException("HTTP 416 for " + request.getUri());
                    }
                    boolean rangeSupport = code == HttpURLConnection.HTTP_PARTIAL;
                    if (!rangeSupport && code != HttpURLConnection.HTTP_OK) {
                        throw new DownloadException("HTTP " + code + " for " + request.getUri());
                    }
                    long start = rangeSupport ? existing : 0;
                    long length = parseLong(conn.getHeaderField("Content-Length"));
                    long total = rangeSupport ? totalFromContentRange(conn.getHeaderField("Content-Range")) : -1;
                    if (total < 0 && length >= 0) {
                        total = start + length;
                    }
                    long knownTotal = total;
                    mainHandler.post(() -> callBack.onConnected(knownTotal, rangeSupport));
                    if (rangeSupport && total - start > config.getSingleDownloadSize() && config.getThreadNum() > 1) {
                        transferRanges(file, start, total);
                        return;
                    }
                    transfer(conn, file, start, total);
                    return;
                } finally {
                    conn.disconnect();
                }
            }
        }

        private void transfer(HttpURLConnection conn, File file, long start, long total)
                throws IOException, DownloadException {
            long done = start;
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(start);
                out.seek(start);
                byte[] buf = new byte[16 * 1024];
                long lastPost = 0;
                int n;
                while (state == RUN && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 200) {
                        lastPost = now;
                        progress(done, total);
                    }
                }
            }
            if (stopped(file)) {
                return;
            }
            if (total >= 0 && done != total) {
                throw new DownloadException("Connection closed after " + done + " of " + total + " bytes");
            }
            complete(done, total < 0 ? done : total);
        }

        /**
         * Fetches start..total in threadNum ranges, each on its own connection and thread. A stop
         * or failure keeps only the part complete from the start, so a later download resumes it.
         */
        private void transferRanges(File file, long start, long total) throws IOException, DownloadException {
            int count = config.getThreadNum();
            long span = (total - start + count - 1) / count;
            long[] done = new long[count];
            IOException[] error = new IOException[1];
            Thread[] threads = new Thread[count];
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(total);
            }
            for (int i = 0; i < count; i++) {
                int index = i;
                long from = start + i * span;
                long to = Math.min(total, from + span) - 1;
                threads[i] = new Thread(() -> {
                    try {
                        fetchRange(file, from, to, done, index);
                    } catch (IOException e) {
                        error[0] = e;
                        if (state == RUN) {
                            state = FAILED;
                        }
                    }
                }, "download-range-" + i);
                threads[i].start();
            }
            for (Thread thread : threads) {
                while (thread.isAlive()) {
                    try {
                        thread.join(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    long sum = start;
                    for (long d : done) {
                        sum += d;
                    }
                    progress(sum, total);
                }
            }
            long complete = start;
            for (int i = 0; i < count; i++) {
                complete += done[i];
                if (done[i] < Math.min(total, start + (i + 1) * span) - (start + i * span)) {
                    break;
                }
            }
            if (complete < total) {
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(complete);
                }
                if (stopped(file)) {
                    return;
                }
                throw new DownloadException("Download of " + request.getUri() + " failed after " + complete + " bytes", error[0]);
            }
            complete(total, total);
        }

        private void fetchRange(File file, long from, long to, long[] done, int index) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for a range of " + request.getUri());
                }
                out.seek(from);
                byte[] buf = new byte[16 * 1024];
                try (InputStream in = conn.getInputStream()) {
                    for (int n; state == RUN && (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done[index] += n;
                    }
                }
            } finally {
                conn.disconnect();
            }
        }

        /** Delivers a pause or cancel if one was asked for; a cancel deletes the partial file. */
        private boolean stopped(File file) {
            if (state == CANCEL) {
                file.delete();
                mainHandler.post(callBack::onDownloadCanceled);
                return true;
            }
            if (state == PAUSE) {
                mainHandler.post(callBack::onDownloadPaused);
                return true;
            }
            return false;
        }

        private void progress(long done, long total) {
            int percent = total > 0 ? (int) (done * 100 / total) : 0;
            mainHandler.post(() -> callBack.onProgress(done, total, percent));
        }

        private void complete(long done, long total) {
            progress(done, total);
            mainHandler.post(callBack::onCompleted);
        }
    }

    /** The total size after the '/' of a Content-Range header, or -1. */
    private static long totalFromContentRange(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        return slash < 0 ? -1 : parseLong(contentRange.substring(slash + 1));
    }

    private static long parseLong(String s) {
        if (s == null) {
            return -1;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
