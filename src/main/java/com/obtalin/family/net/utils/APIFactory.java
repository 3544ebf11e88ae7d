package com.obtalin.family.net.utils;

import com.obtalin.AppApplication;
import com.obtalin.Configure;
import com.obtalin.url.URLParam;
import com.obtalin.util.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests that carry files: the parameters go in the URL's param, the files as multipart parts.
 */
public class APIFactory {
    public static class Builder {
        /** The address up to "?param="; its host stands for the app's server, the current gateway. */
        public String url;
        public final HashMap<String, String> params = new HashMap<>();
        public final LinkedHashMap<String, File> files = new LinkedHashMap<>();

        public final void addFile(File file, String field) {
            files.put(field, file);
        }

        /** Sends on a worker thread; the outcome reaches the listener on the main thread. */
        public final void post(final OnResponseListener listener) {
            URLParam param = new URLParam();
            for (Map.Entry<String, String> e : params.entrySet()) {
                param.put(e.getKey(), e.getValue());
            }
            final String target = Configure.getInstance().getCurrentGateway().host
                    + url.substring(url.indexOf('?')) + URLParam.encode(param.buildQuery(true));
            final String[] pairs = new String[params.size() * 2];
            int i = 0;
            for (Map.Entry<String, String> e : params.entrySet()) {
                pairs[i++] = e.getKey();
                pairs[i++] = e.getValue();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject reply = UploadManager.post(target, new HashMap<String, String>(), files);
                    AppApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (reply != null) {
                                listener.onSuccess(new ResponseInfo(pairs, reply));
                            } else {
                                listener.onFailure(new ErrorInfo(pairs, -1));
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
