/*
 * Shows one room vote; each request carries ROOM_ID and VOTE_ID. parseRankList turns the reply
 * into a KtvVoteDetail kept in detail. It also builds a header text with the title, description,
 * status, totals and each option's count, and returns the voters as the list rows. bindItem shows
 * each voter's avatar, nick and chosen option text, looking the option up in detail.options.
 * bindItem therefore relies on parseRankList having filled detail first.
 */
package com.obtalin.fragments;

import android.widget.TextView;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.event.KtvVote;
import com.obtalin.url.URLParam;
import com.obtalin.util.StatusCodeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A room's vote (room.getRoomVote with ROOM_ID, VOTE_ID): its question and counts on top, then who
 * voted for what.
 */
public class KtvVoteDetailsFragment extends SimpleCmdListFragment {
    /**
     * Each successful reply replaces this and bindItem reads it; a failed reply leaves the last
     * one in place.
     */
    public KtvVote.KtvVoteDetail detail;

    @Override
    public void addExtraParams(String cmd, URLParam param, int page) {
        super.addExtraParams(cmd, param, page);
        param.put("roomId", String.valueOf(requireArguments().getInt("ROOM_ID")));
        param.put("voteId", String.valueOf(requireArguments().getLong("VOTE_ID")));
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_user_row;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList parseRankList(JSONObject reply) {
        Response response = new Response(reply);
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            // A failed reply shows its error and yields no rows, leaving detail and the header as
            // they were.
            return new ArrayList();
        }
        JSONObject data = response.data;
        detail = new KtvVote.KtvVoteDetail();
        detail.voteId = data.optInt("voteId");
        detail.status = data.optInt("status");
        detail.title = data.optString("title");
        detail.description = data.optString("description");
        detail.timeout = data.optInt("timeout");
        detail.totalVotes = data.optInt("totalVotes");
        detail.maxVotes = data.optInt("maxVotes");
        detail.options = new ArrayList<String>();
        detail.results = new ArrayList<Integer>();
        JSONArray options = data.optJSONArray("options");
        JSONArray results = data.optJSONArray("results");
        // status indexes the vote_status array directly. The totals line is formatted from
        // totalVotes and then maxVotes.
        StringBuilder text = new StringBuilder(detail.title).append('\n').append(detail.description).append('\n')
                .append(getResources().getStringArray(R.array.vote_status)[detail.status])
                .append(getString(R.string.vote_total_format, detail.totalVotes, detail.maxVotes));
        for (int i = 0; options != null && i < options.length(); i++) {
            detail.options.add(options.optString(i));
            // results.optInt gives 0 past the end of the array, and a missing results array counts
            // every option as 0. Example: options ["A","B"] with results [3,1] add the lines "A:
            // 3" and "B: 1".
            detail.results.add(results == null ? 0 : results.optInt(i));
            text.append('\n').append(options.optString(i)).append(": ").append(detail.results.get(i));
        }
        detail.users = KtvVote.KtvVoteUser.parseList(data.optJSONArray("users"));
        // Every parse makes a new TextView and puts it in place of the adapter's previous header.
        TextView header = new TextView(requireContext());
        header.setPadding(32, 16, 32, 16);
        header.setText(text);
        adapter.headerView = header;
        return new ArrayList(detail.users);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int viewType) {
        KtvVote.KtvVoteUser user = (KtvVote.KtvVoteUser) data;
        ((AvatarView) holder.getView(R.id.avatar)).loadAvatar(requireContext(), user.uid);
        ((TextView) holder.getView(R.id.nick)).setText(user.nickname);
        ((TextView) holder.getView(R.id.tv_detail)).setText(user.vote >= 0 && user.vote < detail.options.size()
                ? (String) detail.options.get(user.vote) : "");
    }
}
