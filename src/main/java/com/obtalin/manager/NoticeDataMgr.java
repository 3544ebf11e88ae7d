package com.obtalin.manager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.http.Response;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONObject;

/**
 * Turns one kind of push notice on or off on the server (user.setNoticeSetting). While it is
 * asked, the row shows its progress bar; the box then shows the stored state: the new one once the
 * server took it, else the old one.
 */
public class NoticeDataMgr implements HttpJsonTask.HttpResponseHandler {
    public final CheckBox checkBox;
    public final ProgressBar progressBar;
    public final int type;
    public final boolean enable;

    public NoticeDataMgr(CheckBox checkBox, ProgressBar progressBar, int type, boolean enable) {
        this.checkBox = checkBox;
        this.progressBar = progressBar;
        this.type = type;
        this.enable = enable;
    }

    public static NoticeDataMgr create(CheckBox checkBox, ProgressBar progressBar, int type, boolean enable) {
        return new NoticeDataMgr(checkBox, progressBar, type, enable);
    }

    public final void start() {
        checkBox.setChecked(!enable);
        checkBox.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        HttpJsonTask task = new HttpJsonTask(0, new URLParam("user.setNoticeSetting")
                .put("type", String.valueOf(type)).put("enable", enable ? "1" : "0").build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        Response response = new Response(data);
        if (response.isSuccess()) {
            Configure.getInstance().preferences.putBoolean("CONFIG_NOTICE_" + type, enable).apply();
        } else {
            TipHelper.showTip(data == null ? checkBox.getContext().getString(R.string.net_error_to_retry) : response.message, 0);
        }
        checkBox.setChecked(Configure.getInstance().isNoticeEnabled(type));
        checkBox.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
