/*
 * Keeps the app-wide chosen song list command and the works last fetched for it. setCmd stores the
 * choice and tells each registered listener. load then builds a request from currentCmd, so
 * currentCmd must be set first or its field access throws. When the reply comes, load replaces
 * songList and hands the same list to the callback.
 */
package com.obtalin.musicbox;

import com.google.gson.reflect.TypeToken;
import com.http.Response;
import com.obtalin.model.SongSummary;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.GsonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chosen song list (currentCmd) and its works, for the recommendation player.
 */
public class MusicBox {
    public interface Listener {
        void onCmdChanged(MusicBoxCmd cmd);
    }

    public interface SongListCallback {
        void onSongList(List<SongSummary> songs);
    }

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot build two boxes.
     */
    public static MusicBox instance;
    public MusicBoxCmd currentCmd;
    public List<SongSummary> songList = new ArrayList<>();
    /**
     * A copy-on-write list lets a listener remove itself inside onCmdChanged without breaking
     * setCmd's loop.
     */
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized MusicBox getInstance() {
        if (instance == null) {
            instance = new MusicBox();
        }
        return instance;
    }

    public final void addListener(Listener listener) {
        // addIfAbsent keeps a listener registered twice from being told twice.
        listeners.addIfAbsent(listener);
    }

    public final void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public final void setCmd(MusicBoxCmd cmd) {
        currentCmd = cmd;
        for (Listener listener : listeners) {
            listener.onCmdChanged(cmd);
        }
    }

    /** Fetches the works of currentCmd; the callback gets them (none when the request fails). */
    public final void load(final SongListCallback callback) {
        HttpJsonTask task = new HttpJsonTask(0, new URLParam(currentCmd.cmd).build(true));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
                Response response = new Response(data);
                // A failed reply or a missing list gives an empty list, so the callback always
                // receives a non-null list.
                JSONArray list = response.isSuccess() ? response.data.optJSONArray("list") : null;
                List<SongSummary> songs = list == null ? new ArrayList<SongSummary>()
                        : GsonTools.gson.<List<SongSummary>>fromJson(list.toString(), new TypeToken<List<SongSummary>>() { }.getType());
                // The new list replaces the old one outright; nothing is merged.
                songList = songs;
                callback.onSongList(songs);
            }
        });
        TaskManager.getInstance().addTask(task);
    }
}
