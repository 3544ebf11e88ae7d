// Stand-in for Tencent Mars Xlog (native logging library, not served): plain-text lines in logPath/<yyyyMMdd>.xlog.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements ILog {

    private static final String LEVELS = "VDIWEF";

    private long maxAliveSeconds;
    private boolean consoleOpen;
    private File logDir;
    private String openDay;
    private BufferedWriter writer;

    public void setMaxAliveTime(long instance, long aliveSeconds) {
        maxAliveSeconds = aliveSeconds;
    }

    /** Opens the log: creates logPath, deletes files older than the max alive time, appends to today's file. */
    public synchronized void a(String cachePath, String logPath) {
        // The cachePath argument is ignored in this stub. Mars xlog keeps its memory-mapped buffer
        // in that directory.
        logDir = new File(logPath);
        logDir.mkdirs();
        if (maxAliveSeconds > 0) {
            long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000L;
            File[] files = logDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile() && f.lastModified() < oldest) {
                        f.delete();
                    }
                }
            }
        }
        openFor(new Date());
    }

    @Override
    public synchronized void setConsoleLogOpen(long instance, boolean open) {
        consoleOpen = open;
    }

    @Override
    public synchronized void write(int level, String tag, String msg) {
        Date now = new Date();
        String lvl = level >= 0 && level < LEVELS.length() ? LEVELS.substring(level, level + 1) : String.valueOf(level);
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + lvl + " " + tag + " " + msg;
        if (consoleOpen) {
            System.out.println(line);
        }
        if (logDir == null) {
            return;
        }
        // Each line is stored as plain UTF-8 text and flushed at once. Mars xlog writes compressed
        // log files through its cache buffer, and they need its decoder to be read.
        openFor(now);
        if (writer != null) {
            try {
                writer.write(line);
                writer.newLine();
                writer.flush();
            } catch (IOException e) {
                System.err.println("Xlog: write failed: " + e);
            }
        }
    }

    @Override
    public synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                System.err.println("Xlog: flush failed: " + e);
            }
        }
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                System.err.println("Xlog: close failed: " + e);
            }
            writer = null;
        }
        openDay = null;
        logDir = null;
    }

    /** Keeps the writer on the file named by the given day, switching files when the day changes. */
    private void openFor(Date date) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        if (day.equals(openDay) && writer != null) {
            return;
        }
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the old day's file is finished either way
            }
            writer = null;
        }
        openDay = day;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(logDir, day + ".xlog"), true), StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("Xlog: cannot open log in " + logDir + ": " + e);
        }
    }
}
