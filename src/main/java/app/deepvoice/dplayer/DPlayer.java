package app.deepvoice.dplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obtalin.AppApplication;
import com.obtalin.model.SongSummary;
import com.taldalio.dplayer.DMusicServiceConnection;
import com.taldalio.dplayer.DPlaybackStateExt;
import com.taldalio.dplayer.MediaDescriptionLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's player of works, linked to the media service from the app's start.
 */
public class DPlayer {
    public static DPlayer instance;
    public DMusicServiceConnection connection;

    public static void init() {
        if (instance == null) {
            final DPlayer player = instance = new DPlayer();
            final Context context = AppApplication.getAvalibleContext();
            // links to the media service once the app's start has run
            AppApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (player == instance && player.connection == null) {
                        player.connection = new DMusicServiceConnection(context);
                    }
                }
            });
        }
    }

    public static DPlayer getInstance() {
        init();
        if (instance.connection == null) {
            instance.connection = new DMusicServiceConnection(AppApplication.getAvalibleContext());
        }
        return instance;
    }

    /** The work the player is on, 0 when none. */
    public final long getCurrentSongId() {
        Bundle extras = connection.playbackState.getExtras();
        String mediaId = extras == null ? null : extras.getString("MEDIA_ID");
        return mediaId == null ? 0 : Long.parseLong(mediaId);
    }

    public final boolean isCurrent(long songId) {
        return songId > 0 && getCurrentSongId() == songId;
    }

    public final boolean isPlayingSong(long songId) {
        PlaybackStateCompat state = connection.playbackState;
        return isCurrent(songId) && DPlaybackStateExt.isPlaying(state);
    }

    public final void play(SongSummary song) {
        play(null, song);
    }

    /** Plays the work, with the list, when given, as the queue around it. */
    public final void play(List<SongSummary> list, SongSummary song) {
        Bundle params = new Bundle();
        params.putParcelable("SongSummary", song);
        if (list != null) {
            params.putParcelableArrayList("list", new ArrayList<>(list));
        }
        connection.sendCommand("player_play", params, null);
    }

    /** The work with that id from the player's queue, or null through the callback. */
    public final void loadSong(String songId, final DMusicServiceConnection.Callback callback) {
        MediaDescriptionLoader.load(connection, songId, new MediaDescriptionLoader.DescriptionCallback() {
            @Override
            public void onDescription(MediaDescriptionCompat description) {
                callback.onLoaded(SongSummary.from(description));
            }
        });
    }
}
