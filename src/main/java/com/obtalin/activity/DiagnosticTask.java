/*
 * Runs on its own thread and writes the device model and Android version, the device id, the
 * stored uid, the current gateway host and the HTTP status of one timed request. Each print adds a
 * line to the collected text and posts all of that text to the about screen's log view on the UI
 * thread.
 */
package com.obtalin.activity;

import android.os.Build;

import com.obtalin.AppApplication;
import com.obtalin.Configure;
import com.obtalin.url.URLParam;
import com.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Diagnostics for the about screen: the device, the app and whether the server answers, shown
 * line by line in its log text.
 */
public final class DiagnosticTask extends Thread {
    public final AboutActivity activity;
    public final int kind;
    public final StringBuilder log = new StringBuilder();

    public DiagnosticTask(AboutActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        print("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        print("device id: " + AppApplication.getDeviceUid());
        print("uid: " + Configure.getInstance().getUid());
        String gateway = Configure.getInstance().getCurrentGateway().host;
        print("gateway: " + gateway);
        // The time covers connecting and waiting for the status: a reply after 230 ms prints
        // "server: HTTP 200 in 230 ms".
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(new URLParam("tool._getGateways").build(false)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            print("server: HTTP " + code + " in " + (System.currentTimeMillis() - start) + " ms");
        } catch (Exception e) {
            print("server: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final void print(String line) {
        LogUtils.info("DiagnosticTask", line);
        log.append(line).append('\n');
        // The text is copied here because the builder keeps growing on this thread while the UI
        // post waits to run.
        final String text = log.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.logText.setText(text);
            }
        });
    }
}
