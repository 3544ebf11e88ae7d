/*
 * Builds an ExoPlayer media source for a URI in two steps. The URI scheme picks one of two data
 * source factories, and the content type inferred from the URI picks a DASH, SmoothStreaming, HLS
 * or progressive source built on that factory.
 */
package com.taldalio.dplayer;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;

import okhttp3.OkHttpClient;

public final class MediaSourceFactory {
    public static OkHttpClient httpClient;
    public static DefaultDataSource.Factory dataSourceFactory;
    public static final String[] NETWORK_SCHEMES = {"http", "ftp"};

    // Network schemes use the first factory, everything else the second.
    public static BaseMediaSource createMediaSource(Uri uri, DataSource.Factory factoryA, DataSource.Factory factoryB) {
        int contentType = Util.inferContentType(uri);
        String scheme = uri.getScheme();
        // A URI without a scheme, such as a relative path, keeps factoryB.
        if (scheme != null) {
            scheme = scheme.toLowerCase();
            for (int idx = 0; idx < 2; idx++) {
                // This is a substring test on the lower-cased scheme, so HTTPS and https match
                // http, and sftp matches ftp.
                if (scheme.contains(NETWORK_SCHEMES[idx])) {
                    factoryB = factoryA;
                    break;
                }
            }
        }
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(uri);
        BaseMediaSource mediaSource;
        // These are ExoPlayer's content types: 0 is DASH, 1 SmoothStreaming and 2 HLS. Any other
        // value gets a progressive source.
        switch (contentType) {
            case 0:
                mediaItemBuilder.setMimeType("application/dash+xml");
                return new DashMediaSource.Factory(factoryB).createMediaSource(mediaItemBuilder.build());
            case 1:
                return new SsMediaSource.Factory(factoryB).createMediaSource(mediaItemBuilder.build());
            case 2:
                mediaItemBuilder.setMimeType("application/x-mpegURL");
                mediaSource = new HlsMediaSource.Factory(factoryB).createMediaSource(mediaItemBuilder.build());
                return mediaSource;
            default:
                return new ProgressiveMediaSource.Factory(factoryB).createMediaSource(mediaItemBuilder.build());
        }
    }
}
