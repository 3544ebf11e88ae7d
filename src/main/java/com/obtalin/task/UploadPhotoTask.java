/*
 * Builds a multipart/form-data body by hand: one part header naming fieldName and the file, the
 * file's bytes, then the closing boundary. It is POSTed to the URL URLParam builds for cmd with
 * the session login. The whole reply is read as JSON. The outcome is then posted to the listener
 * through the main handler. code starts at -1, so an exception reaches the listener as -1 with the
 * exception's message.
 */
package com.obtalin.task;

import com.http.Response;
import com.obtalin.AppApplication;
import com.obtalin.template.OnUploadListener;
import com.obtalin.url.URLParam;
import com.task.Task;
import com.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads a picture file with a command (multipart/form-data POST, the file under fieldName);
 * the listener gets 0 and the reply's data, or the error code and message, on the main thread.
 */
public class UploadPhotoTask extends Task {
    public final String filePath;
    public final String cmd;
    public final String fieldName;
    public OnUploadListener listener;

    public UploadPhotoTask(String filePath, String cmd, String fieldName) {
        this.filePath = filePath;
        this.cmd = cmd;
        this.fieldName = fieldName;
    }

    @Override
    public void execute() {
        int code = -1;
        String desc = "";
        try {
            // The boundary changes with each upload and must not occur inside the file's bytes.
            String boundary = "----obtalin" + System.nanoTime();
            File file = new File(filePath);
            HttpURLConnection connection = (HttpURLConnection) new URL(new URLParam(cmd).build(true)).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The output stream is closed before getInputStream, so the whole body is sent before
            // the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                // The whole file is read into memory in one step.
                out.write(Files.readAllBytes(file.toPath()));
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            Response response = new Response(new JSONObject(reply.toString("UTF-8")));
            code = response.code;
            // On success, the data object is sent as text. String.valueOf gives "null" when data
            // is null.
            desc = response.isSuccess() ? String.valueOf(response.data) : response.message;
        } catch (Exception e) {
            LogUtils.warn("UploadPhotoTask", "upload of " + filePath + " failed: " + e);
            // When an exception is thrown before the reply is parsed, code stays -1.
            desc = String.valueOf(e.getMessage());
        }
        final int resultCode = code;
        final String resultDesc = desc;
        AppApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // listener and cancelled are read when the runnable runs on the main thread.
                // Cancelling or clearing the listener after execute returns still suppresses the
                // call.
                if (listener != null && !cancelled) {
                    listener.onUploadResult(resultCode, resultDesc);
                }
            }
        });
    }
}
