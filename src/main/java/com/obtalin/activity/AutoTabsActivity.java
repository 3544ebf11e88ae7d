/*
 * Base for screens whose tabs come from the server. onInitContent registers dataListener with
 * SongDataMgr2, filtered to getTabsCommand, and then requests the tabs. onDataResponse parses the
 * reply into Tab objects and calls showTabs, which builds the pager once through initTabs;
 * failures show an error layout whose retry button repeats the request. Subclasses supply the
 * command and one fragment per Tab, and getFragments and getTitles read the shared tabs list in
 * the same order. The listener is removed in onPreDestroy.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AutoTabsActivity extends BaseTabsActivity implements OnDataCallBack {
    /**
     * Guards initTabs so it runs only once, even if showTabs is called again.
     */
    public boolean tabsLoaded = false;
    public DataResponseListener dataListener;
    public ArrayList<Tab> tabs = new ArrayList<>();

    /**
     * writeToParcel writes title then type, and createFromParcel reads them in that same order;
     * changing one without the other scrambles restored tabs.
     */
    public static class Tab implements Parcelable {
        public static final Creator<Tab> CREATOR = new Creator<Tab>() {

            @Override
            public Tab createFromParcel(Parcel source) {
                Tab tab = new Tab();
                tab.title = source.readString();
                tab.type = source.readInt();
                return tab;
            }

            @Override
            public Tab[] newArray(int size) {
                return new Tab[size];
            }
        };
        public String title;
        public int type;

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(type);
        }
    }

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        dataListener = new DataResponseListener(this);
        DataFilter filter = new DataFilter();
        filter.add(getTabsCommand());
        // The listener is added before loadTabs so the reply to that request reaches
        // onDataResponse; the showTabs call that follows does nothing while tabs is still empty.
        SongDataMgr2.getInstance().addListener(dataListener, filter);
        loadTabs();
        showTabs();
    }

    @Override
    public void onPreDestroy() {
        SongDataMgr2.getInstance().removeListener(dataListener);
    }

    // 先交给可见的 fragment 处理返回, 再弹出回退栈
    @Override
    public final boolean isBackBlocked() {
        // Fragments are checked from last to first, so the most recently added visible
        // BaseFragment gets the first chance to consume back; returning false leaves back handling
        // to the caller.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isVisible() && fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public final boolean isTabsEnabled() {
        return false;
    }

    @Override
    public final BaseFragment[] getFragments() {
        int tabCount = tabs.size();
        BaseFragment[] fragments = new BaseFragment[tabCount];
        // Creates new fragments on each call, one per tab in list order, matching the titles from
        // getTitles.
        for (int i = 0; i < tabCount; i++) {
            fragments[i] = createFragment(tabs.get(i));
        }
        return fragments;
    }

    @Override
    public final String[] getTitles() {
        int tabCount = tabs.size();
        String[] titles = new String[tabCount];
        for (int i = 0; i < tabCount; i++) {
            titles[i] = tabs.get(i).title;
        }
        return titles;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_auto_tabs;
    }

    @Override
    public final void onDataResponse(String cmd, Object data, HashMap tag) {
        if (getTabsCommand().equals(cmd)) {
            JSONObject dataObj = (JSONObject) data;
            // A missing code defaults to -1 and counts as failure, and non-object entries are
            // skipped. For code 0 and data holding an object with name A and type 1 followed by
            // the number 5, one tab A of type 1 results.
            int code = dataObj.optInt("code", -1);
            final ArrayList<Tab> _tabs = new ArrayList<>();
            if (code == 0) {
                JSONArray _data = dataObj.optJSONArray("data");
                if (_data != null) {
                    int count = _data.length();
                    JSONObject tabObj;
                    for (int i = 0; i < count; i++) {
                        tabObj = _data.optJSONObject(i);
                        if (tabObj != null) {
                            Tab tab = new Tab();
                            tab.title = tabObj.optString("name");
                            tab.type = tabObj.optInt("type");
                            _tabs.add(tab);
                        }
                    }
                }
            }
            // A failed or empty reply leaves the current tabs untouched and shows the error
            // layout.
            if (_tabs.size() > 0) {
                tabs = _tabs;
                showTabs();
            } else {
                showErrorView();
            }
        }
    }

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap tag) {
        if (getTabsCommand().equals(cmd)) {
            showErrorView();
        }
    }

    public abstract String getTabsCommand();

    public abstract BaseFragment createFragment(Tab tab);

    public final void loadTabs() {
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        SongDataMgr2 songDataMgr2 = SongDataMgr2.getInstance();
        String cmd = getTabsCommand();
        // The command is sent both as the request command and as a cmd parameter pair.
        String[] params = new String[]{"cmd", cmd};
        songDataMgr2.request(null, cmd, params);
    }

    public final void showErrorView() {
        View errorLayout = findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.VISIBLE);
        // Setting the listener each time replaces the previous one, so retries do not stack
        // listeners.
        errorLayout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTabs();
            }
        });
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }

    public final void showTabs() {
        // A later reply replaces tabs and hides the overlays, but initTabs is not run a second
        // time.
        if (tabs.size() > 0 && !tabsLoaded) {
            tabsLoaded = true;
            initTabs();
        }
        if (tabs.size() > 0) {
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }
    }
}
