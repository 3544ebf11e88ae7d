package com.obtalin.model.datasource;

import com.http.Response;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads a list command page by page. The host given by a subclass is the app's server, which
 * URLParam takes from the gateway setting.
 */
public abstract class BaseVolleySource {
    public interface OnResultListener {
        void onResult(JSONObject json);
    }

    public interface Callback {
        void onLoaded(List items, boolean hasMore);

        void onFailed();
    }

    public static final int PAGE_SIZE = 20;
    public final String cmd;
    public final boolean withLogin;
    /** Loads the first page as soon as its list is shown. */
    public boolean enabled;
    public OnResultListener resultListener;

    public BaseVolleySource(String host, String cmd, boolean withLogin) {
        this.cmd = cmd;
        this.withLogin = withLogin;
    }

    public void onBuildParams(URLParam param) {
    }

    public void addParams(URLParam param) {
    }

    public abstract List parseList(JSONObject data);

    public final void load(int page, final Callback callback) {
        URLParam param = new URLParam(cmd);
        param.put("page", String.valueOf(page));
        param.put("size", String.valueOf(PAGE_SIZE));
        onBuildParams(param);
        addParams(param);
        HttpJsonTask task = new HttpJsonTask(0, param.build(withLogin));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject json) {
                Response response = new Response(json);
                if (!response.isSuccess() || response.data == null) {
                    callback.onFailed();
                    return;
                }
                if (resultListener != null) {
                    resultListener.onResult(json);
                }
                List items = parseList(response.data);
                callback.onLoaded(items, items.size() >= PAGE_SIZE);
            }
        });
        TaskManager.getInstance().addTask(task);
    }
}
