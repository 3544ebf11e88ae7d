/*
 * Shows the signed-in user's favorite songs using MyWorksActivity's list screen, with list type 9
 * and source id "FavoriteActivity". Pages are requested with the "collect.list" command and parsed
 * into FavoriteList. Results are received through a listener filtered on that same command, and
 * onSpecialData keeps the last list and caches its size in preferences under the current uid.
 */
package com.obtalin.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.http.volley.DataFilter;
import com.http.volley.parser.SimpleObjParseParser;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.model.FavoriteList;

public class FavoriteActivity extends MyWorksActivity {
    public FavoriteList favoriteList;

    @Override
    public final void onSpecialData(Object res, String text, int type) {
        super.onSpecialData(res, text, type);
        // The last received page is kept so loadPage can read its start value for the next
        // request.
        favoriteList = (FavoriteList) res;
        int count = favoriteList.size();
        // An empty first page stores 0. For example, uid 42 with 7 favorites
        // stores 7 under "key_favorites_42".
        if (count > 0 || type == 0) {
            Configure configure = Configure.getInstance();
            SharedPreferences.Editor editor = configure.preferences;
            editor.putInt("key_favorites_" + AppData.instance.tokenInfo.uid, count);
            editor.apply();
        }
    }

    @Override
    public final void requestSongList() {
        dataManager.addListener(this, new DataFilter("collect.list"));
    }

    @Override
    public final void removeListener() {
        dataManager.removeListener(this);
    }

    @Override
    public final void setupEmptyView(final TextView emptyTipsView, TextView loadingBtn) {
        emptyTipsView.setText(R.string.tips_no_favorites);
        emptyTipsView.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.icon_happy_dv), null, null);
        loadingBtn.setVisibility(View.GONE);
    }

    @Override
    public final int getListType() {
        return 9;
    }

    @Override
    public final String getSourceId() {
        return "FavoriteActivity";
    }

    @Override
    public final String getTitleText() {
        return getResources().getString(R.string.my_favorite);
    }

    @Override
    public final void initRefreshView() {
        super.initRefreshView();

        actionRight.setVisibility(View.GONE);
        // The load-more state is marked finished from the start, and the right action button is
        // hidden.
        adapter.noMoreData = true;
    }

    @Override
    public final void loadPage(int page) {
        // Page 0 always starts at 0, and later pages start at the start value of the last loaded
        // list. Each request asks for 15 items.
        int start = 0;
        if (favoriteList != null && page != 0) {
            start = favoriteList.start;
        }
        dataManager.request(new SimpleObjParseParser(FavoriteList.class), "collect.list",
                "cmd", "collect.list",
                "start", String.valueOf(start), "page", String.valueOf(page), "qty", String.valueOf(15));
    }
}
