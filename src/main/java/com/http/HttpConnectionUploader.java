/*
 * Builds a multipart body by hand: for each file, a part header, the file's bytes and a CRLF, then
 * the closing boundary. The whole body length is counted before connecting so that fixed-length
 * streaming can be used. Every byte goes through write, which adds to uploadedBytes and throws
 * once cancel has set the flag. The reply's text, taken from the input or the error stream, is
 * kept in result. Any exception is only logged, and result keeps its earlier value.
 */
package com.http;

import com.obtalin.activity.UploadProgressListener;
import com.obtalin.url.URLParam;
import com.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the files as multipart/form-data to url + params (the request's encoded parameters), in
 * chunks so that uploadedBytes of totalBytes can be read while it runs.
 */
public class HttpConnectionUploader implements HttpUploader {
    public volatile long uploadedBytes;
    public volatile long totalBytes;
    public volatile HttpURLConnection connection;
    public volatile boolean cancelled;
    /**
     * Empty until a reply has been read.
     */
    public String result = "";

    @Override
    public void upload(String url, HashMap<String, String> files, String params, UploadProgressListener onProgressListener) {
        // The boundary separates the parts and must not appear inside them; it is built from the
        // current time.
        String boundary = "----obtalin" + System.currentTimeMillis();
        try {
            HashMap<String, byte[]> heads = new HashMap<>();
            totalBytes = 0;
            for (Map.Entry<String, String> file : files.entrySet()) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getValue()
                        + "\"; filename=\"" + new File(file.getKey()).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                heads.put(file.getKey(), head.getBytes(StandardCharsets.UTF_8));
                // Header bytes plus file size plus 2 for the CRLF after the file. For example, a
                // 120-byte header and a 1000-byte file give 1122, and the end marker is added
                // after the loop. The file's length is read here, but its bytes are read later, so
                // the two counts must match.
                totalBytes += heads.get(file.getKey()).length + new File(file.getKey()).length() + 2;
            }
            byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            totalBytes += end.length;
            connection = (HttpURLConnection) new URL(URLParam.toGateway(url + params)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // With a fixed length the body streams without being buffered in memory, and exactly
            // totalBytes must then be written.
            connection.setFixedLengthStreamingMode(totalBytes);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (onProgressListener != null) {
                onProgressListener.onUploadStart();
            }
            byte[] buffer = new byte[16 * 1024];
            try (OutputStream out = connection.getOutputStream()) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    write(out, heads.get(file.getKey()), heads.get(file.getKey()).length);
                    try (InputStream in = new FileInputStream(file.getKey())) {
                        // cancelled is checked before each read, so a cancel stops the file loop;
                        // the next write then throws and ends the upload.
                        for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                            write(out, buffer, n);
                        }
                    }
                    write(out, "\r\n".getBytes(StandardCharsets.UTF_8), 2);
                }
                write(out, end, end.length);
            }
            // Codes of 400 and above carry their body on the error stream, which can be null,
            // hence the in != null test.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            result = reply.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.warn("HttpConnectionUploader", "upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The cancel exception is caught by upload's catch, so a cancelled upload leaves result as it
     * was.
     */
    void write(OutputStream out, byte[] data, int length) throws java.io.IOException {
        if (cancelled) {
            throw new java.io.IOException("cancelled");
        }
        out.write(data, 0, length);
        uploadedBytes += length;
    }

    @Override
    public void cancel() {
        // Only sets the flag; the running upload notices it at its next read or write.
        cancelled = true;
    }

    @Override
    public String getResult() {
        return result;
    }
}
