/*
 * Loads a user's works list page by page into a ProductionAdapter. Pulling down reloads page 0 and
 * pulling up loads the next page. Responses from SongDataMgr2 arrive in onResponse, filtered to
 * song._getUserSongList, and EventBus events can also trigger the next page. For UserInfoActivity,
 * the song list is regrouped into headed sections. Its first page's raw response, tag and refresh
 * mode are saved under three per-user keys and replayed on the next start in place of a network
 * load. onInitContent registers both listeners, and onPreDestroy removes them.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.AppData;
import com.obtalin.R;
import com.obtalin.adapter.ProductionAdapter;
import com.obtalin.component.pulltorefresh.IPullToRefresh;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.event.EventData;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.EventListItem;
import com.obtalin.model.WorkInfo;
import com.obtalin.util.EventNotify;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.TipHelper;
import com.utils.DataCacheContact;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import text.TextFormatter;

public abstract class BaseWorkInfoActivity extends BaseActivity
        implements SongDataMgr2.OnLoadDataListener, View.OnLongClickListener {
    private static final String TAG = "BaseWorkInfoActivity";

    public IPullToRefresh refreshLayout;// 下拉刷新
    public RecyclerView recyclerView;
    public TextView titleView;
    public ProductionAdapter adapter;
    public SongDataMgr2 dataManager;// 数据管理类，用于网络接口请求
    /**
     * Index of the next page to request. It is set to 1 after page 0 arrives and incremented after
     * each later page, so successive pull-ups send 1, 2, 3.
     */
    public int currentPage;
    /**
     * Set when an EventBus event starts a page load. The next event of type 2066 or 2075 reads it
     * and clears it.
     */
    public boolean refreshing;
    /**
     * The three keys share the user id and source id suffix and hold, in order, the raw response
     * body, the request tag and the refresh mode name.
     */
    public String songCacheKey;
    public String listCacheKey;
    public String haveDataKey;
    /**
     * Used for the delayed intro task; the cache replay posts on a Handler of its own.
     */
    public final Handler handler = new Handler();

    /**
     * 是否读取了缓存数据
     */
    public boolean fromCache;

    public abstract int getUserId();

    public abstract int getListType();

    public abstract void initAdapter();

    public abstract void initExtraViews();

    public abstract void disableLoadMore();

    public abstract void onSpecialData(Object data, String cmd, int page);

    public abstract String getSourceId();

    public abstract String getTitleText();

    /**
     * Passed to the ProductionAdapter constructor.
     */
    public boolean needsDelayedLoad() {
        return false;
    }

    /**
     * When true, page 0 results are appended after getCachedItems instead of replacing the list.
     */
    public boolean isCacheAppendMode() {
        return false;
    }

    /**
     * When true, a full first page does not switch the refresh mode to PULL_FROM_END.
     */
    public boolean isSingleLoadMode() {
        return false;
    }

    public List<WorkInfo> getCachedItems() {
        return null;
    }

    /**
     * The default 2, together with the song-list command, selects the sectioned parsing in
     * onResponse and the raw-string replay from cache.
     */
    public int getDataType() {
        return 2;
    }

    @Override
    public void onInitContent(Bundle arguments) {
        // Must be paired with the unregister in onPreDestroy, since onEventMainThread is delivered
        // to this instance.
        EventBus.getDefault().register(this);

        // Example: user 42 with source id "a" gives song._getUserSongList_42_a,
        // song._getUserSongList_Tag_42_a and song._getUserSongList_Have_Data_42_a.
        songCacheKey = "song._getUserSongList" + "_" + getUserId() + "_" + getSourceId();
        listCacheKey = "song._getUserSongList" + "_Tag_" + getUserId() + "_" + getSourceId();
        haveDataKey = "song._getUserSongList" + "_Have_Data_" + getUserId() + "_" + getSourceId();

        dataManager = SongDataMgr2.getInstance();

        // 用户ID不合法，直接退出
        if (getUserId() <= 0) {
            // finish runs before any adapter is created, so onPreDestroy can see a null adapter,
            // which it checks for.
            finish();
        } else {
            // initAdapter runs first. Either it or initExtraViews must assign recyclerView before
            // the adapter is built in initRefreshView.
            initAdapter();
            initRefreshView();
        }
    }

    @Override
    public void onPreDestroy() {
        EventBus.getDefault().unregister(this);
        if (adapter != null && adapter.observerRegistered) {
            adapter.unregisterAdapterDataObserver(adapter.dataObserver);
        }
        removeListener();
    }

    /**
     * 初始化刷新控件
     */
    public void initRefreshView() {
        titleView = this.findViewById(R.id.action_title);
        titleView.setText(getTitleText());
        refreshLayout = (IPullToRefresh) this.findViewById(R.id.pull_to_refresh_layout);
        initExtraViews();
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh() {
                if (adapter.getItemCount() == 0) {
                    refreshLayout.onRefreshComplete();
                } else {
                    loadPage(currentPage);
                }
            }

            @Override
            public void onPullDownToRefresh() {
                // Page 0 replaces the list in onResponse and resets currentPage to 1.
                loadPage(0);
            }
        });

        // 初始化适配器
        adapter = new ProductionAdapter(
                this,
                recyclerView,
                getListType(),
                getUserId(), needsDelayedLoad(), TAG + "_" + getListType());
        recyclerView.setAdapter(adapter);
        adapter.longClickListener = this;
        // Registers the response listener before the cache replay or the first load below.
        requestSongList();

        String itemsCache = listCacheKey == null ? null : StrCacheManager.getInstance(this).get(listCacheKey);
        // The cache is used only for UserInfoActivity with a stored tag. If the stored body is
        // empty, the method returns without any network load either.
        if (itemsCache != null && itemsCache.length() != 0 && this instanceof UserInfoActivity) {
            fromCache = true;
            String webCache = songCacheKey == null ? null : StrCacheManager.getInstance(this).get(songCacheKey);
            if (TextUtils.isEmpty(webCache)) {
                return;
            }
            final String listI = itemsCache;
            final String webCacheI = webCache;
            Handler handler = new Handler();
            // After 50 ms the cached response is replayed through onResponse, as if it had come
            // from the network.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String hasMore = haveDataKey == null ? null : StrCacheManager.getInstance(BaseWorkInfoActivity.this).get(haveDataKey);
                    // The saved value is a Mode name written by onResponse; when it is absent,
                    // BOTH is assumed.
                    PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.valueOf(TextUtils.isEmpty(hasMore) ? "BOTH" : hasMore);
                    if (mode == PullToRefreshBase.Mode.DISABLED) {
                        disableLoadMore();
                    } else {
                        refreshLayout.setMode(mode);
                    }
                    HashMap<String, String> params = SongDataMgr2.parseParams(listI);
                    if (params != null) {
                        // Page and command come from the cached tag, read exactly as onResponse
                        // reads them from a live tag.
                        int page = 0;
                        try {
                            page = Integer.parseInt(params.get("page"));
                        } catch (Exception ignored) {
                        }

                        String cmd = params.get("cmd");
                        currentPage = page;
                        // Other commands or data types are parsed into a WorkInfo list here. A
                        // type 2 song list passes the raw string, so onResponse builds the
                        // sectioned list.
                        if (getDataType() != 2 || TextUtils.isEmpty(cmd) || !cmd.equals("song._getUserSongList")) {
                            Response response = new Response(webCacheI);
                            if (response.isSuccess()) {
                                JSONObject json = response.data;
                                JSONArray songList = json.optJSONArray("songList");
                                ArrayList<WorkInfo> songs = parseWorkList(songList);
                                onResponse(songs, listI);
                            }
                        } else {
                            onResponse(webCacheI, listI);
                        }
                    }
                }
            }, 50);
            // Returns so that the intro task and the network load below are skipped, leaving the
            // replayed page 0 on screen.
            return;
        }

        // The intro path posts WorksListStartTask on the shared handler with a 400 ms delay
        // instead of loading directly.
        if (shouldShowIntro()) {
            WorksListStartTask task = new WorksListStartTask(this, 1);
            handler.postDelayed(task, 400L);
        } else {
            loadPage(0);
        }
    }

    public boolean shouldShowIntro() {
        return false;
    }

    /**
     * 从服务器获取数据
     *
     * @param pageId 请求页数，0为首次加载
     */
    public void loadPage(int pageId) {
        // Clears fromCache so the response to this request may be written to the cache.
        fromCache = false;
        // Without a token nothing is requested, so no response or refresh completion follows.
        if (AppData.instance.tokenInfo != null) {
            String userId = "";
            // The current item count is sent along with the page number.
            int size = adapter.getItemCount();
            dataManager.loadUserSongList(userId, getUserId(), pageId, size, getDataType());
        }
    }

    public void requestSongList() {
        dataManager.addListener(this, new DataFilter("song._getUserSongList"));
    }

    public void removeListener() {
        if (dataManager != null) {
            dataManager.removeListener(this);
        }
    }

    @Override
    public final void onResponse(final Object object, String tag) {
        // The tag carries the request parameters. When page is absent or not a number it falls
        // back to 0, which routes the response to the replace branch.
        final HashMap<String, String> params = SongDataMgr2.parseParams(tag);
        if (params != null) {
            int page = 0;
            try {
                page = Integer.parseInt(params.get("page"));
            } catch (Exception ex) {
                //NOOP
            }
            String cmd = params.get("cmd");
            Object list = object;
            int songCount = -1;
            // Sectioned parsing applies only to UserInfoActivity with data type 2. A failed
            // response leaves list null, so nothing below updates the adapter.
            if (getDataType() == 2 && cmd.equals("song._getUserSongList") && this instanceof UserInfoActivity) {
                Response response = Response.parse(object);
                list = null;
                if (response.isSuccess()) {
                    JSONObject json = response.data;
                    JSONArray songList = json.optJSONArray("songList");
                    JSONArray shortAudioList = json.optJSONArray("shortAudioList");
                    List<WorkInfo> audios = null;
                    if (shortAudioList != null && shortAudioList.length() > 0) {
                        audios = parseWorkList(shortAudioList);
                    }
                    JSONArray shortVideoList = json.optJSONArray("shortVideoList");
                    List<WorkInfo> videos = null;
                    if (shortVideoList != null && shortVideoList.length() > 0) {
                        videos = parseWorkList(shortVideoList);
                    }
                    json.optInt("count");
                    int shortAudioNum = json.optInt("shortAudioNum");
                    int shortVideoNum = json.optInt("shortVideoNum");
                    // Only page 0 gets the short video and audio sections; later pages carry plain
                    // songs.
                    boolean showExtra = page == 0;
                    List<WorkInfo> songs = parseWorkList(songList);
                    // songCount holds songs only, so headers and extra sections don't count toward
                    // the page-size check below.
                    songCount = songs.size();
                    UserInfoActivity activity = ((UserInfoActivity) BaseWorkInfoActivity.this);
                    if (showExtra) {
                        List<WorkInfo> works = new ArrayList<>();
                        // Example: 5 videos, 2 audios and 20 songs give 1+3, 1+2 and 1+20 rows, a
                        // list of 28 items in which each header has itemType 1.
                        int videoNum = videos == null ? 0 : Math.min(videos.size(), 3);
                        if (videoNum > 0) {
                            WorkInfo header = new WorkInfo();
                            header.itemType = 1;
                            header.title = TextFormatter.formatCount(shortVideoNum, "短視頻", " >");
                            works.add(header);
                            for (int i = 0; i < videoNum; i++) {
                                works.add(videos.get(i));
                            }
                        }
                        int musicNum = audios == null ? 0 : Math.min(audios.size(), 3);
                        if (musicNum > 0) {
                            WorkInfo header = new WorkInfo();
                            header.itemType = 1;
                            header.title = TextFormatter.formatCount(shortAudioNum, "音樂片段", " >");
                            works.add(header);
                            for (int i = 0; i < musicNum; i++) {
                                works.add(audios.get(i));
                            }
                        }
                        if (songs.size() > 0) {
                            WorkInfo header = new WorkInfo();
                            header.itemType = 1;
                            header.title = "我的作品";
                            works.add(header);
                            works.addAll(songs);
                        }
                        // The span lookup is handed this same list. The cast requires the
                        // activity's recyclerView to use a GridLayoutManager.
                        GridLayoutManager layoutManager = (GridLayoutManager) activity.recyclerView.getLayoutManager();
                        UserInfoActivity.WorkSpanSizeLookup lookup = new UserInfoActivity.WorkSpanSizeLookup();
                        lookup.works = works;
                        layoutManager.setSpanSizeLookup(lookup);
                        list = works;
                    } else {
                        list = songs;
                    }
                }
            }

            // A JSONObject result skips list handling and goes straight to the subclass.
            if (list instanceof JSONObject) {
                onSpecialData(list, cmd, page);
                return;
            }
            // Responses for another user id, or with an unreadable uid, are dropped, so a late
            // reply can't fill this user's list.
            if (cmd.equals("song._getUserSongList")) {
                String uid = params.get("uid");
                try {
                    if (Integer.parseInt(uid) != getUserId()) {
                        return;
                    }
                } catch (Exception e) {
                    //NOOP
                    return;
                }
            }
            List<WorkInfo> items = (List<WorkInfo>) list;
            if (items != null) {
                // Later pages append and advance currentPage, while page 0 replaces the content
                // and sets currentPage to 1.
                if (page > 0) {
                    adapter.appendItems(items);
                    currentPage++;
                } else {
                    // In append mode, cached items seed the list and page 0 results follow them.
                    // With no cached items the list is cleared first, so the results land in an
                    // empty adapter.
                    if (isCacheAppendMode()) {
                        List<WorkInfo> cachedItems = getCachedItems();
                        if (cachedItems == null || cachedItems.size() == 0) {
                            if (adapter.dataList != null) {
                                adapter.dataList.clear();
                            }
                        } else {
                            adapter.setData(cachedItems);
                        }
                        if (adapter.getItemCount() == 0) {
                            adapter.setData(items);
                        } else {
                            adapter.appendItems(items);
                        }
                    } else {
                        adapter.setData(items);
                    }

                    currentPage = 1;
                }

                boolean hasMoreData = true;
                // Fewer than 15 songs counts as the last page. For example, 14 songs disables
                // load-more, while 15 keeps it.
                if ((songCount >= 0 ? songCount : items.size()) < 15) {
                    disableLoadMore();
                    hasMoreData = false;

                } else {
                    // The mode narrows to pulling from the end only after the first page, and only
                    // when single-load mode is off.
                    if (currentPage == 1 && !isSingleLoadMode()) {
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
                refreshLayout.onRefreshComplete();
                // Posts type 2066 with the items and whether more pages remain.
                EventNotify.post(2066, items, hasMoreData);

                // Only a live page-0 response for UserInfoActivity is saved, in the form
                // initRefreshView replays: the raw body, the tag and the current mode name.
                // fromCache is true during a replay, so replayed data is never written back.
                if (!fromCache && BaseWorkInfoActivity.this instanceof UserInfoActivity && page == 0) {
                    DataCacheContact.save(BaseWorkInfoActivity.this, songCacheKey, object.toString());
                    DataCacheContact.save(BaseWorkInfoActivity.this, listCacheKey, tag);
                    DataCacheContact.save(BaseWorkInfoActivity.this, haveDataKey, refreshLayout.getMode().name());
                }
                // The subclass sees every list that reached the adapter, together with its command
                // and page.
                onSpecialData(items, cmd, page);
            }


        }
    }

    public void onEventMainThread(EventData event) {
        // Types 2065 and 2076 both load currentPage as the next page and flag the load as
        // refreshing. When the adapter is empty, they only stop the indicator.
        if (event.type == 2065) {
            if (adapter.getItemCount() == 0) {
                refreshLayout.onRefreshComplete();
                return;
            }
            refreshing = true;
            loadPage(currentPage);
        } else if (event.type == 2076) {
            if (adapter.getItemCount() == 0) {
                refreshLayout.onRefreshComplete();
                return;
            }
            refreshing = true;
            loadPage(currentPage);
        } else if (event.type == 2066 || event.type == 2075) {
            // Types 2066 and 2075 set the adapter's enabled flag from the item. The state is also
            // posted only when a refreshing load came first, and the flag is cleared either way.
            if (event.data != null) {
                EventListItem item = (EventListItem) event.data;
                boolean fullSedAudio = item.enabled;
                if (refreshing) {
                    adapter.enabled = fullSedAudio;
                    EventNotify.postState(1, fullSedAudio);
                } else {
                    adapter.enabled = fullSedAudio;
                }
                refreshing = false;
            }
        }
    }

    @Override
    public void onRequestError(String tag, ResponseError error) {
        LogUtils.error(TAG, "Error : " + error.message + "   " + error.code);
        refreshLayout.onRefreshComplete();
        TipHelper.showTip(error.message, 1);
    }

    /**
     * 组建songItem列表
     */
    public static ArrayList<WorkInfo> parseWorkList(JSONArray songList) {
        // Builds one WorkInfo per array element, in order. optJSONObject yields null for an
        // element that isn't an object, and that null is passed to toObject.
        ArrayList<WorkInfo> songInfos = new ArrayList<>();
        for (int i = 0; i < songList.length(); i++) {
            WorkInfo song = new WorkInfo();
            JSONObject data = songList.optJSONObject(i);
            song.toObject(data);
            songInfos.add(song);
        }

        return songInfos;
    }


    @Override
    public final boolean onLongClick(View view) {
        return false;
    }

}
