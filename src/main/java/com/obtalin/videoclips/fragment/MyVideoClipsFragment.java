package com.obtalin.videoclips.fragment;

import com.http.volley.parser.DataParser;
import com.obtalin.AppData;
import com.obtalin.activity.BaseWorkInfoActivity;
import com.obtalin.fragments.MyWorksFragment;
import com.obtalin.manager.SongDataMgr2;

import org.json.JSONObject;

/**
 * The video clips page of MyWorksNewActivity: the current user's short videos, 20 a page, after
 * the short-mode MVs not uploaded yet (record list 1).
 */
public class MyVideoClipsFragment extends MyWorksFragment {
    @Override
    public String getListCommand() {
        return "song._userShortVideo";
    }

    @Override
    public void loadPage(int page) {
        SongDataMgr2.getInstance().request(new DataParser() {
            @Override
            public Object parse(JSONObject data) {
                return BaseWorkInfoActivity.parseWorkList(data.optJSONArray("shortVideoList"));
            }
        }, getListCommand(), "cmd", getListCommand(), "uid", String.valueOf(AppData.instance.tokenInfo.uid),
                "page", String.valueOf(page), "qty", "20");
    }
}
