package com.obtalin.model.datasource;

import com.http.Response;
import com.obtalin.component.ultraptr.mvc.IDataSource;
import com.obtalin.model.SongInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of songs from a list command (page 1 first), on the list helper's background thread:
 * reply data {list: [song...], hasMore}. The host named by the caller is a placeholder for the
 * app's server, so requests go to the current gateway.
 */
public class SongInfoSource implements IDataSource<List<SongInfo>> {
    public final String url;
    public final String cmd;
    public final Map<String, String> args = new LinkedHashMap<>();
    public int page;
    public boolean hasMore;

    public SongInfoSource(String url, String cmd) {
        this.url = url;
        this.cmd = cmd;
    }

    @Override
    public List<SongInfo> refresh() throws Exception {
        return load(1);
    }

    @Override
    public List<SongInfo> loadMore() throws Exception {
        return load(page + 1);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public final List<SongInfo> load(int next) throws Exception {
        URLParam param = new URLParam(cmd).put("page", String.valueOf(next));
        for (Map.Entry<String, String> arg : args.entrySet()) {
            param.put(arg.getKey(), arg.getValue());
        }
        Response response = new Response(new HttpJsonTask(0, param.build(true)).call());
        if (!response.isSuccess() || response.data == null) {
            throw new Exception(response.message);
        }
        ArrayList<SongInfo> songs = parseList(response.data.optJSONArray("list"));
        page = next;
        hasMore = response.data.optBoolean("hasMore");
        return songs;
    }

    public static ArrayList<SongInfo> parseList(JSONArray array) {
        ArrayList<SongInfo> songs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            songs.add(SongInfo.fromJson(array.optJSONObject(i)));
        }
        return songs;
    }
}
