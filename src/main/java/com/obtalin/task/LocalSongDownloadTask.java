/*
 * Streams song.url into a file in the local folder, named after the URL's last path segment,
 * updating progress and state as it goes. These two fields are volatile, so another thread polling
 * them sees current values. Cancellation is checked between buffers. A cancelled or failed
 * download deletes the partial file and ends in state 3.
 */
package com.obtalin.task;

import android.net.Uri;

import com.obtalin.AppCacheDir;
import com.obtalin.model.SongSummary;
import com.task.Task;
import com.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a work's recording into the local songs folder (task 4097). state: 0 waiting, 1
 * downloading, 2 saved, 3 failed; progress counts to 200 as the file arrives.
 */
public class LocalSongDownloadTask extends Task {
    public final SongSummary song;
    public volatile int state;
    public volatile int progress;
    public File file;

    public LocalSongDownloadTask(SongSummary song) {
        this.id = 4097;
        this.song = song;
    }

    @Override
    public void execute() {
        state = 1;
        file = new File(AppCacheDir.getDir(AppCacheDir.inFilesDir, "local"), Uri.parse(song.url).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(song.url).openConnection();
            long length = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                // The loop ends when read returns -1 at end of stream, or when cancelled is set.
                for (int n; (n = in.read(buffer)) > 0 && !cancelled; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With a length of 1000 and 250 bytes done, progress is 250 × 200 / 1000 = 50.
                    // With an unknown length of -1, it stays at 100.
                    progress = length > 0 ? (int) (done * 200 / length) : 100;
                }
            }
            // This check runs after the streams are closed, so the file is closed before it is
            // deleted.
            if (cancelled) {
                file.delete();
                state = 3;
                return;
            }
            progress = 200;
            state = 2;
        } catch (Exception e) {
            LogUtils.warn("LocalSongDownloadTask", "download of %d failed: %s", song.songId, e);
            file.delete();
            state = 3;
        }
    }
}
