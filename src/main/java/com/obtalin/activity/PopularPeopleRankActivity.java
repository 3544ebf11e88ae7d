/*
 * Shows popular-people ranking tabs, each a PopularPeopleRankFragment, filled from one
 * "user._popularPeople" request. The response's "list" array feeds the first tab and its
 * "lastList" array the second. An error or an unsuccessful response gives both tabs null with a
 * failure flag. Responses come through a DataResponseListener registered for that command in
 * onInitContent and detached in onPreDestroy. The right action is a 28 dp "?" button that opens a
 * description page.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.family.activity.VPBaseActivity;
import com.obtalin.fragments.PopularPeopleRankFragment;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.PopularPeople;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularPeopleRankActivity extends VPBaseActivity implements OnDataCallBack {

    public DataResponseListener dataListener;
    public SongDataMgr2 dataMgr;

    @Override
    public final String[] getTabTitles() {
        return getResources().getStringArray(R.array.popular_people_rank_menu);
    }

    @Override
    public final Fragment createFragment(int position) {
        // Every tab gets a new fragment of the same type. Which list it shows is decided by its
        // index in updateRankLists.
        return new PopularPeopleRankFragment();
    }

    @Override
    public final boolean hasRightAction() {
        return true;
    }

    @Override
    public final String getRightActionText() {
        return "?";
    }

    @Override
    public final String getActionTitle() {
        return getString(R.string.title_popular_people);
    }

    @Override
    public final void onActionClick(View view) {
        // Opens the description page titled with the act_album string.
        IntentHelper.openWebPage(getString(R.string.act_album),
                "https://app.example/app/normal_webviews2/views/popularPeopleDesc.html");
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        // Runs the base setup first. rightActionView, styled below, is a field of the base class.
        super.onInitContent(savedInstanceState);
        DataFilter filter = new DataFilter("user._popularPeople");
        dataMgr = SongDataMgr2.getInstance();
        dataListener = new DataResponseListener(this);
        // Wraps this activity for the data manager, filtered to the "user._popularPeople" command.
        dataMgr.addListener(dataListener, filter);
        dataMgr.request(null, "user._popularPeople", "cmd", "user._popularPeople");
        rightActionView.setBackgroundResource(R.drawable.x_cicle_white);
        rightActionView.setTextColor(getResources().getColor(R.color.defined_red));
        // The same 28 dp value sets both the width and the height of the right action.
        int padding = Util.dp2px(this, 28.0f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightActionView.getLayoutParams();
        params.width = padding;
        params.height = padding;
        params.rightMargin = Util.dp2px(this, 10.0f);
        rightActionView.setLayoutParams(params);
    }

    @Override
    public final void onPreDestroy() {
        // Null after the first run, so a second call does nothing. Clearing callback detaches this
        // activity from the listener.
        if (dataMgr != null) {
            dataMgr.removeListener(dataListener);
            dataListener.callback = null;
            dataMgr = null;
            dataListener = null;
        }
    }

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap params) {
        // Any error empties both tabs with the failure flag.
        updateRankLists(false, null, null);
    }

    @Override
    public final void onDataResponse(String cmd, Object data, HashMap params) {
        // Responses for other commands are ignored.
        if ("user._popularPeople".equals(cmd)) {
            Response response = Response.parse(data);
            if (response.isSuccess()) {
                JSONObject json = response.getData();
                JSONArray rankJson = json.optJSONArray("list");
                ArrayList rankPeopleList = parsePeopleList(rankJson);
                JSONArray lastRankJson = json.optJSONArray("lastList");
                ArrayList lastRankPeopleList = parsePeopleList(lastRankJson);
                updateRankLists(true, rankPeopleList, lastRankPeopleList);
            } else {
                updateRankLists(false, null, null);
            }
        }
    }

    /**
     * Builds PopularPeople entries from a JSON array, and a null array gives an empty list. uid is
     * required: an entry without a numeric uid, or one that is not an object, throws inside the
     * try and is skipped. nickname, head and score fall back to an empty string or 0. Example:
     * [{"uid":5,"score":9},{"nickname":"a"}] gives one entry with uid 5, nickname "" and score 9.
     */
    public static ArrayList<PopularPeople> parsePeopleList(JSONArray array) {
        ArrayList<PopularPeople> list = new ArrayList<PopularPeople>();
        if (array != null) {
            PopularPeople people;
            int len = array.length();
            JSONObject json;
            for (int i = 0; i < len; i++) {
                json = array.optJSONObject(i);
                try {
                    people = new PopularPeople();
                    people.uid = json.getInt("uid");
                    people.nickname = json.optString("nickname");
                    people.head = json.optString("head");
                    people.score = json.optInt("score");
                } catch (Exception e) {
                    e.printStackTrace();
                    people = null;
                }
                if (people != null) {
                    list.add(people);
                }
            }
        }
        return list;
    }

    public final void updateRankLists(boolean success, ArrayList rankList, ArrayList lastWeekRankList) {
        // Updates only when exactly two fragments exist. Index 0 gets the current list and index 1
        // the "lastList" one. With any other count the results are dropped.
        if (fragments != null && fragments.length == 2) {
            ((PopularPeopleRankFragment) fragments[0]).setRankData(rankList, success);
            ((PopularPeopleRankFragment) fragments[1]).setRankData(lastWeekRankList, success);
        }
    }
}
