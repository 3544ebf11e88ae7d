/*
 * Plays a queue of SongSummary works with ExoPlayer behind a MediaSessionCompat, so the app and
 * the notification drive playback through the session. Clients reach the queue through session
 * commands handled by runCommand, and transport calls through SessionCallback; their play paths
 * end in playAt, which checks the Wi-Fi-only setting, loads the work's url into the player, starts
 * it and updates the notification and the session metadata. Player changes come back through
 * onEvents, which moves to the next work when one ends and otherwise calls publish to push a
 * PlaybackStateCompat. queue and current are shared by all of these, and HttpSource fetches the
 * media bytes over OkHttp.
 */
package com.taldalio.dplayer;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.model.SongSummary;
import com.obtalin.util.TipHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The media service: a queue of works played by ExoPlayer, a media session the app controls it
 * through, and the playback notification. The app's own commands arrive as session commands.
 */
public class DMusicService extends MediaBrowserServiceCompat implements Player.Listener,
        PlayerNotificationManager.NotificationListener {
    /**
     * Created in onCreate; its token is what clients connect to and what the notification's
     * buttons act on.
     */
    public MediaSessionCompat session;
    public ExoPlayer player;
    public DNotificationManager notificationManager;
    /**
     * Turns a player error into the code and text that publish puts into the error state.
     */
    public final CryptoHelper errorMessages = new CryptoHelper();
    public final SessionCallback sessionCallback = new SessionCallback();
    /**
     * The works in play order; current indexes into it and is -1 while nothing is loaded. These
     * indexes are also the queue item ids that publish reports.
     */
    public final ArrayList<SongSummary> queue = new ArrayList<>();
    public int current = -1;
    /**
     * Whether startForeground is in effect, so notification updates switch foreground state only
     * when it changes.
     */
    public boolean foreground;
    /**
     * Gives ExoPlayer a new HttpSource for each stream, so network reads go through the OkHttp
     * client set in onCreate.
     */
    public final DataSource.Factory httpFactory = new DataSource.Factory() {
        @Override
        public DataSource createDataSource() {
            return new HttpSource();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "DMusicService");
        // Lets controllers use queue calls such as addQueueItem, which arrive at
        // SessionCallback.onAddQueueItem.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        session.setCallback(sessionCallback);
        session.setActive(true);
        // Publishes the token to MediaBrowserCompat clients; DMusicServiceConnection builds its
        // controller from it.
        setSessionToken(session.getSessionToken());
        // MediaSourceFactory keeps these in static fields, so they must be set before the first
        // playAt builds a media source.
        MediaSourceFactory.httpClient = new OkHttpClient.Builder().hostnameVerifier(new SystemHostnameVerifier()).build();
        // DefaultDataSource handles local and asset uris itself and hands http(s) ones to
        // httpFactory.
        MediaSourceFactory.dataSourceFactory = new DefaultDataSource.Factory(this, httpFactory);
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);
        // The service itself receives the notification's post and cancel events and switches
        // foreground state from them.
        notificationManager = new DNotificationManager(this, session.getSessionToken(), this);
    }

    @Override
    public void onDestroy() {
        // The notification is taken down while the player it shows is still alive; shutdownNow
        // stops any cover load still queued.
        notificationManager.hide();
        notificationManager.executor.shutdownNow();
        session.release();
        player.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root; it only opens the connection, as browsing is not used.
        return new BrowserRoot("/", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // An empty list for any parent: the queue travels through session commands, not through
        // browsing.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    /** Runs one of the app's commands; its result, or null for an unknown command. */
    public final Bundle runCommand(String action, Bundle extras) {
        // The class loader must be set before the SongSummary parcelables are read, or the Bundle
        // can't find their class when unparcelling.
        Bundle params = extras == null ? new Bundle() : extras;
        params.setClassLoader(SongSummary.class.getClassLoader());
        Bundle out = new Bundle();
        // Looked up once for the commands that name a work by MEDIA_ID; -1 when the id is absent
        // or not in the queue.
        int index = indexOf(params.getString("MEDIA_ID"));
        switch (action) {
            case "player_play": {
                // Checked before the queue is cleared, so a refusal leaves the queue as it was;
                // the caller still gets an empty bundle with result code 0.
                if (wifiOnlyRefuses()) {
                    break;
                }
                SongSummary song = params.getParcelable("SongSummary");
                ArrayList<SongSummary> list = params.getParcelableArrayList("list");
                // The given list replaces the whole queue; the work is then found in it by id, or
                // appended at the end if the list lacks it. Example: a list of 3 without the work
                // gives a queue of 4 and playback at index 3.
                queue.clear();
                if (list != null) {
                    queue.addAll(list);
                }
                index = indexOf(String.valueOf(song.songId));
                if (index < 0) {
                    queue.add(song);
                    index = queue.size() - 1;
                }
                playAt(index, 0);
                break;
            }
            // Stops and empties the player and takes the notification down, then publishes the
            // empty state without a MEDIA_ID.
            case "player_queue_clear":
                queue.clear();
                current = -1;
                player.stop();
                player.clearMediaItems();
                notificationManager.hide();
                publish();
                break;
            case "player_queue_item_update": {
                SongSummary song = params.getParcelable("SongSummary");
                // An unknown MEDIA_ID or a missing SongSummary leaves the queue unchanged; even on
                // a match the playing work is not reloaded.
                if (index >= 0 && song != null) {
                    queue.set(index, song);
                }
                break;
            }
            case "player_get_item":
                // An unknown id leaves the reply bundle without MEDIA_DESCRIPTION.
                if (index >= 0) {
                    out.putParcelable("MEDIA_DESCRIPTION", queue.get(index).toMediaDescription());
                }
                break;
            case "player_queue_page": {
                // Pages hold 30 works, clamped to the queue: with 70 works, page 2 gives items 60
                // to 69, and page 3 starts at 70, so its list is empty.
                int from = Math.min(params.getInt("page") * 30, queue.size());
                // Copied because putParcelableArrayList takes an ArrayList and subList gives only
                // a view of the queue.
                out.putParcelableArrayList("EXTRA_MEDIA_LIST", new ArrayList<>(queue.subList(from, Math.min(from + 30, queue.size()))));
                break;
            }
            default:
                // null makes onCommand answer with result code -1.
                return null;
        }
        return out;
    }

    public final int indexOf(String mediaId) {
        // Compares each songId as a string with the given id; if the queue holds the same work
        // twice the first match wins, and a null id finds nothing.
        for (int i = 0; mediaId != null && i < queue.size(); i++) {
            if (String.valueOf(queue.get(i).songId).equals(mediaId)) {
                return i;
            }
        }
        return -1;
    }

    public final void playAt(int index, long position) {
        // Out-of-range indexes do nothing, which makes skipping past either end and an unknown
        // media id (-1) no-ops.
        if (index < 0 || index >= queue.size()) {
            return;
        }
        if (wifiOnlyRefuses()) {
            return;
        }
        // current and the notification's work are set before the notification is shown, since its
        // description adapter reads song.
        current = index;
        SongSummary song = queue.get(index);
        notificationManager.song = song;
        // Setting a new media source drops whatever was playing; prepare then loads the new url.
        player.setMediaSource(MediaSourceFactory.createMediaSource(Uri.parse(song.url), httpFactory,
                MediaSourceFactory.dataSourceFactory));
        player.prepare();
        // 0 means from the start, so no seek is issued; onPlayFromMediaId passes its seekTo extra
        // here.
        if (position > 0) {
            player.seekTo(position);
        }
        player.play();
        notificationManager.show(player);
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(song.songId))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.songName)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.userName)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, song.coverUrl)
                .build());
        // The new state is published at once, ahead of the player's own events.
        publish();
    }

    /** Every play asks here, before it changes the queue: the Wi-Fi-only setting holds on mobile data. */
    public final boolean wifiOnlyRefuses() {
        // Only mobile data is refused; the tip tells the user why nothing plays.
        if (Configure.getInstance().isPlayWifiOnly() && NetworkUtils.isMobile(this)) {
            TipHelper.showTip(R.string.flow_play_wifi_only_tip, 0);
            return true;
        }
        return false;
    }

    /** Tells the session, and so the app, where playback stands. */
    public final void publish() {
        int state;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                // Buffering counts as paused when the player won't start after it, so a paused
                // player that is loading still reads as paused.
                state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_READY:
                state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                // STATE_IDLE, before the first prepare or after stop, is reported as STATE_NONE.
                state = PlaybackStateCompat.STATE_NONE;
        }
        Bundle extras = new Bundle();
        if (current >= 0) {
            extras.putString("MEDIA_ID", String.valueOf(queue.get(current).songId));
        }
        // 0 is sent while the duration is still unknown, before the media is prepared.
        extras.putLong("duration", player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration());
        // The actions are fixed, so skip is offered even at either end of the queue, where playAt
        // then ignores it; the active queue item id is the index current.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(state, player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .setActiveQueueItemId(current)
                .setBufferedPosition(player.getBufferedPosition())
                .setExtras(extras);
        PlaybackException error = player.getPlayerError();
        // A player error overrides the state set above with STATE_ERROR and speed 0, carrying the
        // integer code and the text that errorMessages derives from it.
        if (error != null) {
            Pair message = errorMessages.getErrorMessage(error);
            builder.setState(PlaybackStateCompat.STATE_ERROR, player.getCurrentPosition(), 0f);
            builder.setErrorMessage((Integer) message.first, (String) message.second);
        }
        session.setPlaybackState(builder.build());
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // When a work ends and another follows, the next one starts, and the return skips publish
        // because playAt publishes itself; after the last work the ended state is published as
        // STATE_STOPPED.
        if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED) && player.getPlaybackState() == Player.STATE_ENDED
                && current + 1 < queue.size()) {
            playAt(current + 1, 0);
            return;
        }
        publish();
    }

    @Override
    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        // Foreground starts only with the first ongoing notification; startForegroundService first
        // makes the service a started one, so it keeps running after clients unbind.
        if (ongoing && !foreground) {
            ContextCompat.startForegroundService(this, new Intent(this, DMusicService.class));
            startForeground(notificationId, notification);
            foreground = true;
        } else if (!ongoing && foreground) {
            // false keeps the notification on screen while leaving foreground, such as when
            // playback is paused.
            stopForeground(false);
            foreground = false;
        }
    }

    @Override
    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        // The notification is gone, whether removed by the user or through hide() (as in
        // player_queue_clear); true removes it, and stopSelf ends the started service.
        stopForeground(true);
        foreground = false;
        stopSelf();
    }

    /**
     * Transport calls from controllers and the notification's buttons, each working on the shared
     * player, queue and current.
     */
    public final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            if (wifiOnlyRefuses()) {
                return;
            }
            // An ended work starts over from 0 on play instead of staying at its end.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.play();
        }

        @Override
        public void onPause() {
            player.pause();
        }

        @Override
        public void onStop() {
            player.stop();
        }

        @Override
        public void onSeekTo(long position) {
            player.seekTo(position);
        }

        @Override
        public void onSkipToNext() {
            // Past the last work playAt ignores the call, so skipping does not wrap around.
            playAt(current + 1, 0);
        }

        @Override
        public void onSkipToPrevious() {
            playAt(current - 1, 0);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // The start position in ms comes from the seekTo extra; an id not in the queue plays
            // nothing.
            playAt(indexOf(mediaId), extras == null ? 0 : extras.getLong("seekTo"));
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            Bundle result = runCommand(command, extras);
            if (cb != null) {
                // Result code 0 with the command's bundle, or -1 with an empty bundle for an
                // unknown command.
                cb.send(result == null ? -1 : 0, result == null ? new Bundle() : result);
            }
        }

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // Appends without playing or publishing; a description that SongSummary.from can't
            // convert is dropped.
            SongSummary song = SongSummary.from(description);
            if (song != null) {
                queue.add(song);
            }
        }
    }

    /** Reads http(s) media through MediaSourceFactory.httpClient. */
    public static final class HttpSource extends BaseDataSource {
        /**
         * State of the open request: the response and its body stream stay open between read calls
         * until close, and remaining counts the bytes still wanted, C.LENGTH_UNSET when unbounded.
         */
        public Uri uri;
        public Response response;
        public InputStream stream;
        public long remaining;

        public HttpSource() {
            // true marks the source as a network source for ExoPlayer's transfer listeners.
            super(true);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            Request.Builder request = new Request.Builder().url(uri.toString());
            // A Range header is sent only when needed: position 1000 with length 500 gives
            // bytes=1000-1499, and position 1000 with no length gives bytes=1000-.
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                request.header("Range", "bytes=" + dataSpec.position + "-"
                        + (dataSpec.length == C.LENGTH_UNSET ? "" : dataSpec.position + dataSpec.length - 1));
            }
            response = MediaSourceFactory.httpClient.newCall(request.build()).execute();
            // A failed status closes the response and clears it before throwing, so a later
            // close() finds nothing open.
            if (!response.isSuccessful()) {
                int code = response.code();
                response.close();
                response = null;
                throw new IOException("HTTP " + code + " for " + uri);
            }
            stream = response.body().byteStream();
            // A server that ignores the range sends the whole file.
            long skip = response.code() == 200 ? dataSpec.position : 0;
            // Drops the bytes before the position from a full 200 reply; the loop stops early if
            // skip makes no progress.
            for (long skipped; skip > 0 && (skipped = stream.skip(skip)) > 0; ) {
                skip -= skipped;
            }
            long length = response.body().contentLength();
            // With no requested length, a 200 reply's full size minus the position is what is
            // left, while a 206 reply's size already is the range: a 5000-byte file read from 1000
            // gives 4000 either way. An unknown size gives C.LENGTH_UNSET.
            remaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                    : length < 0 ? C.LENGTH_UNSET : length - (response.code() == 200 ? dataSpec.position : 0);
            transferStarted(dataSpec);
            return remaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A zero-length request returns 0 before any end-of-input check.
            if (length == 0) {
                return 0;
            }
            if (remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // The read is capped at remaining, so no more than the range is returned even if the
            // server sends more.
            int read = stream.read(buffer, offset, remaining == C.LENGTH_UNSET ? length : (int) Math.min(length, remaining));
            if (read < 0) {
                return C.RESULT_END_OF_INPUT;
            }
            if (remaining != C.LENGTH_UNSET) {
                remaining -= read;
            }
            // Reports the bytes to ExoPlayer's transfer listeners.
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() {
            // Closing the response also closes its body stream; transferEnded is sent only while a
            // response is open, so a second close does nothing.
            if (response != null) {
                response.close();
                response = null;
                transferEnded();
            }
        }
    }
}
