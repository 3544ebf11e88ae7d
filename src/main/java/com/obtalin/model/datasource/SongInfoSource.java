package com.obtalin.model.datasource;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.AppApplication;
import com.obtalin.component.ultraptr.mvc.IAsyncDataSource;
import com.obtalin.model.SongInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pages of songs from a list command: reply data {list: [song...], hasMore}. The host named by
 * the caller is a placeholder for the app's server, so requests go to the current gateway.
 */
public class SongInfoSource implements IAsyncDataSource<SongInfo> {
    public final String url;
    public final String cmd;
    public final Map<String, String> args = new LinkedHashMap<>();

    public SongInfoSource(String url, String cmd) {
        this.url = url;
        this.cmd = cmd;
    }

    @Override
    public void load(int page, final Callback<SongInfo> callback) {
        URLParam param = new URLParam(cmd).put("page", String.valueOf(page));
        for (Map.Entry<String, String> arg : args.entrySet()) {
            param.put(arg.getKey(), arg.getValue());
        }
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject json) {
                Response response = new Response(json);
                if (!response.isSuccess()) {
                    callback.onError(json == null ? AppApplication.getAvalibleContext().getString(R.string.load_failed) : response.message);
                    return;
                }
                callback.onResult(parseList(response.data.optJSONArray("list")), response.data.optBoolean("hasMore"));
            }
        });
        TaskManager.getInstance().addTask(task);
    }

    public static ArrayList<SongInfo> parseList(JSONArray array) {
        ArrayList<SongInfo> songs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            songs.add(SongInfo.fromJson(array.optJSONObject(i)));
        }
        return songs;
    }
}
