/*
 * doSearch stores the keyword and retryLoad sends room._searchByName with it, so a retry repeats
 * the last search. The reply first ends the pull-to-refresh, then shows an error, an empty state
 * or the list of room names. The adapter is made on the first successful reply and reused after
 * that.
 */
package com.obtalin.ktv;

import android.widget.TextView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.family.activity.BaseSearchActivity;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Finds KTV rooms by name (room._searchByName).
 */
public class KtvRoomSearchActivity extends BaseSearchActivity implements HttpJsonTask.HttpResponseHandler {
    public String keyword;
    public BaseRecyclerAdapter adapter;

    @Override
    public final void doSearch(String keyword) {
        // Stored so that retryLoad, which takes no argument, can resend the same search.
        this.keyword = keyword;
        retryLoad();
    }

    @Override
    public final void retryLoad() {
        super.retryLoad();
        HttpJsonTask task = new HttpJsonTask(0, new URLParam("room._searchByName").put("string", keyword).build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject json) {
        // Called before the success check, so the refresh indicator stops on failure too.
        refreshView.onRefreshComplete();
        Response response = new Response(json);
        if (!response.isSuccess()) {
            loadingLayout.showError();
            return;
        }
        JSONArray list = response.data.optJSONArray("list");
        ArrayList<JSONObject> rooms = new ArrayList<>();
        // A missing list gives an empty result, which is shown as the empty state.
        for (int i = 0; list != null && i < list.length(); i++) {
            rooms.add(list.optJSONObject(i));
        }
        // Created once; later searches only replace its data.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(this) {
                @Override
                public int getItemLayout(int viewType) {
                    return R.layout.item_discover_row;
                }

                @Override
                public void bindItem(Holder holder, Object data, int position, int viewType) {
                    ((TextView) holder.getView(R.id.tv_name)).setText(((JSONObject) data).optString("name"));
                }
            };
            recyclerView.setAdapter(adapter);
        }
        // Set even when empty, so rows from a previous search are cleared.
        adapter.setData(rooms);
        if (rooms.isEmpty()) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }
}
