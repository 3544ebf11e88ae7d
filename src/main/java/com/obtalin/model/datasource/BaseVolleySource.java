package com.obtalin.model.datasource;

import com.http.Response;
import com.obtalin.AppApplication;
import com.obtalin.component.ultraptr.mvc.IDataSource;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads a list command page by page (from 0), on the list helper's background thread. The host
 * given by a subclass is the app's server, which URLParam takes from the gateway setting. The
 * result listener gets each whole reply on the main thread.
 */
public abstract class BaseVolleySource implements IDataSource<List> {
    public interface OnResultListener {
        void onResult(JSONObject json);
    }

    public static final int PAGE_SIZE = 20;
    public final String cmd;
    public final boolean withLogin;
    /** Loads the first page as soon as its list is shown. */
    public boolean enabled;
    public OnResultListener resultListener;
    public int page;
    public boolean hasMore;

    public BaseVolleySource(String host, String cmd, boolean withLogin) {
        this.cmd = cmd;
        this.withLogin = withLogin;
    }

    public void onBuildParams(URLParam param) {
    }

    public void addParams(URLParam param) {
    }

    public abstract List parseList(JSONObject data);

    @Override
    public List refresh() throws Exception {
        return load(0);
    }

    @Override
    public List loadMore() throws Exception {
        return load(page + 1);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public boolean loadOnStart() {
        return enabled;
    }

    public final List load(int next) throws Exception {
        URLParam param = new URLParam(cmd);
        param.put("page", String.valueOf(next));
        param.put("size", String.valueOf(PAGE_SIZE));
        onBuildParams(param);
        addParams(param);
        final JSONObject json = new HttpJsonTask(0, param.build(withLogin)).call();
        Response response = new Response(json);
        if (!response.isSuccess() || response.data == null) {
            throw new Exception(response.message);
        }
        AppApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onResult(json);
                }
            }
        });
        List items = parseList(response.data);
        page = next;
        hasMore = items.size() >= PAGE_SIZE;
        return items;
    }
}
