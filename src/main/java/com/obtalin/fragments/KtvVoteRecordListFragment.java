/*
 * Lists a room's past votes; each request carries ROOM_ID. parseRankList turns the reply's list
 * into KtvVoteHistory records in the order the server sends them. Each row shows the title on the
 * first line and the reason, time and state on the second.
 */
package com.obtalin.fragments;

import android.text.format.DateFormat;
import android.widget.TextView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.event.KtvVote;
import com.obtalin.url.URLParam;
import com.obtalin.util.StatusCodeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A room's past votes (room.getRoomVoteRecords with ROOM_ID), newest first.
 */
public class KtvVoteRecordListFragment extends SimpleCmdListFragment {
    @Override
    public void addExtraParams(String cmd, URLParam param, int page) {
        super.addExtraParams(cmd, param, page);
        param.put("roomId", String.valueOf(requireArguments().getInt("ROOM_ID")));
    }

    @Override
    public int getItemLayout(int viewType) {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public ArrayList parseRankList(JSONObject reply) {
        Response response = new Response(reply);
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            // On failure the error is shown and the list gets no rows.
            return new ArrayList();
        }
        JSONArray array = response.data.optJSONArray("list");
        ArrayList<KtvVote.KtvVoteHistory> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            KtvVote.KtvVoteHistory history = new KtvVote.KtvVoteHistory();
            history.voteType = json.optInt("voteType");
            history.status = json.optInt("status");
            history.title = json.optString("title");
            history.reason = json.optString("reason");
            // bindItem later formats this time as milliseconds since the epoch.
            history.time = json.optLong("time");
            history.result = json.optInt("result");
            list.add(history);
        }
        return list;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int viewType) {
        KtvVote.KtvVoteHistory history = (KtvVote.KtvVoteHistory) data;
        ((TextView) holder.getView(android.R.id.text1)).setText(history.title);
        // Status 0 shows the first vote_status entry. Any other status shows the vote_results
        // entry at index result; for example, status 1 with result 2 shows vote_results[2].
        String state = history.status == 0 ? getResources().getStringArray(R.array.vote_status)[0]
                : getResources().getStringArray(R.array.vote_results)[history.result];
        ((TextView) holder.getView(android.R.id.text2)).setText(history.reason + "  "
                + DateFormat.format("yyyy-MM-dd HH:mm", history.time) + "  " + state);
    }
}
