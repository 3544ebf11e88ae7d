/*
 * Fetches a song's missing accompaniment, lyric and pitch files through the multithread download
 * library, writing each to a .tmp file that is renamed once it completes. A local copy is found by
 * mapping its url to a path with ResourcePathManager and checking that a file exists there. The
 * downloaded list is stored as JSON in AppSettings and is filtered on each read to songs whose
 * accompaniment file is still present. During a download, downloadInfo.status is 1; it becomes 3
 * when the download finishes or 2 when it fails, and each step is posted on EventBus.
 */
package com.obtalin.manager;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.google.gson.Gson;
import com.obtalin.AppApplication;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.model.DownloadInfo;
import com.obtalin.model.SongInfo;
import com.obtalin.util.TipHelper;

import config.AppSettings;

import data.SongRepository;

import de.greenrobot.event.EventBus;

import managers.ResourcePathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Downloads a song's accompaniment, lyric and pitch files and keeps the list of downloaded songs.
 * Each change of a song's download state is posted as a DownloadEvent.
 */
public class DownloadMgr {
    public static DownloadMgr instance;

    /** A song's download state changed (see its downloadInfo). */
    public static class DownloadEvent {
        public final SongInfo songInfo;

        public DownloadEvent(SongInfo songInfo) {
            this.songInfo = songInfo;
        }
    }

    public static synchronized DownloadMgr getInstance() {
        if (instance == null) {
            instance = new DownloadMgr();
        }
        return instance;
    }

    /** The downloaded copy of url, or null. */
    public String getLocalFile(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path = ResourcePathManager.getInstance().getLocalPath(url);
        // A missing path, or one that is a directory, gives null.
        return new File(path).isFile() ? path : null;
    }

    public String getLyricPath(String lyricUrl) {
        return getLocalFile(lyricUrl);
    }

    /** The songs whose files are all here, newest first. */
    public ArrayList<SongInfo> getDownloadedSongs() {
        String json = AppSettings.getInstance().getString("downloaded_songs");
        ArrayList<SongInfo> songs = new ArrayList<>();
        // An empty setting means nothing has been saved yet. Songs whose accompaniment file is
        // gone are left out of the result, but they stay in the stored JSON until the next save.
        if (!json.isEmpty()) {
            for (SongInfo info : new Gson().fromJson(json, SongInfo[].class)) {
                if (getLocalFile(info.mediaUrl) != null) {
                    songs.add(info);
                }
            }
        }
        return songs;
    }

    public void saveDownloadedSongs(ArrayList<SongInfo> songs) {
        AppSettings.getInstance().putString("downloaded_songs", new Gson().toJson(songs));
    }

    /** Deletes a song's files and drops it from the list. */
    public void delete(SongInfo song) {
        // Also removes the local copy of originalUrl. Null or empty urls map to no path and are
        // skipped.
        for (String url : Arrays.asList(song.mediaUrl, song.lyricUrl, song.pitchUrl, song.originalUrl)) {
            String path = getLocalFile(url);
            if (path != null) {
                new File(path).delete();
            }
        }
        ArrayList<SongInfo> songs = getDownloadedSongs();
        // Walks backwards so that removing by index does not skip the following element; every
        // entry with this song's id is removed.
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (songs.get(i).songId == song.songId) {
                songs.remove(i);
            }
        }
        saveDownloadedSongs(songs);
    }

    /** Starts downloading what of the song is not here yet; progress is the accompaniment's. */
    public void download(final SongInfo song) {
        SongRepository.getInstance().put(song);
        if (song.downloadInfo == null) {
            song.downloadInfo = new DownloadInfo();
        }
        // Maps each url to its final file, in insertion order. The map is both the work list and
        // the countdown of pending files, and it shrinks as each one completes.
        final LinkedHashMap<String, File> missing = new LinkedHashMap<>();
        for (String url : Arrays.asList(song.mediaUrl, song.lyricUrl, song.pitchUrl)) {
            // Only urls that have no local copy are fetched; originalUrl is never part of a
            // download.
            if (url != null && !url.isEmpty() && getLocalFile(url) == null) {
                missing.put(url, new File(ResourcePathManager.getInstance().getExternalFilePath(url, true)));
            }
        }
        song.downloadInfo.status = 1;
        song.downloadInfo.progress = 0;
        // When every file is already present, the song is marked finished and moved to the front
        // of the list at once, with no network check.
        if (missing.isEmpty()) {
            finished(song);
            return;
        }
        // With the wifi-only setting on mobile data, the attempt fails before any request is made.
        // Status is already 1 here, so failed sets it to 2 and posts an event.
        if (Configure.getInstance().isDownloadWifiOnly() && NetworkUtils.isMobile(AppApplication.getAvalibleContext())) {
            TipHelper.showTip(R.string.flow_download_wifi_only_tip, 0);
            failed(song);
            return;
        }
        EventBus.getDefault().post(new DownloadEvent(song));
        for (final String url : missing.keySet()) {
            final File file = missing.get(url);
            // The library writes the file as name.tmp in the target folder, and only a completed
            // download is renamed to the final file.
            final File tmp = new File(file.getPath() + ".tmp");
            DownloadRequest request = new DownloadRequest.Builder().setSingleTask(true).setName(tmp.getName())
                    .setUri(url).setFolder(file.getParentFile()).build();
            DownloadManager.getInstance().download(request, url, new CallBack() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onConnecting() {
                }

                @Override
                public void onConnected(long total, boolean isRangeSupport) {
                }

                @Override
                public void onProgress(long finished, long total, int progress) {
                    // Only the accompaniment reports progress, and only while the song is still
                    // downloading, so callbacks that arrive after a failure do not bring the song
                    // back.
                    if (url.equals(song.mediaUrl) && song.downloadInfo.status == 1) {
                        song.downloadInfo.progress = progress;
                        EventBus.getDefault().post(new DownloadEvent(song));
                    }
                }

                @Override
                public void onCompleted() {
                    tmp.renameTo(file);
                    missing.remove(url);
                    // The last file to complete finishes the song. If another file has already
                    // failed and set status 2, the song stays failed.
                    if (missing.isEmpty() && song.downloadInfo.status == 1) {
                        finished(song);
                    }
                }

                @Override
                public void onDownloadPaused() {
                    // A pause counts as a failure. failed acts only while status is 1, so it posts
                    // at most once per attempt.
                    failed(song);
                }

                @Override
                public void onDownloadCanceled() {
                    failed(song);
                }

                @Override
                public void onFailed(DownloadException e) {
                    failed(song);
                }
            });
        }
    }

    void finished(SongInfo song) {
        song.downloadInfo.status = 3;
        song.downloadInfo.progress = 100;
        // Removes any entries with the same id and puts the song first, which keeps the list
        // newest first with no duplicates. Songs that getDownloadedSongs filtered out for a
        // missing media file also disappear from storage at this point.
        ArrayList<SongInfo> songs = getDownloadedSongs();
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (songs.get(i).songId == song.songId) {
                songs.remove(i);
            }
        }
        songs.add(0, song);
        saveDownloadedSongs(songs);
        EventBus.getDefault().post(new DownloadEvent(song));
    }

    void failed(SongInfo song) {
        // This guard makes several failing files of one song post a single event, and it keeps a
        // finished song from being marked failed.
        if (song.downloadInfo.status == 1) {
            song.downloadInfo.status = 2;
            EventBus.getDefault().post(new DownloadEvent(song));
        }
    }
}
