/*
 * Drives the family page. start shows a cached copy of the last family info, then requests fresh
 * info and member page 0. Every reply goes to onSuccess or onFailure, which route it by the cmd
 * read from the request parameters; for the member list and the rank, failures set loading state 2
 * through onFailed. page holds the highest member page applied so far and filters replies that
 * arrive late or twice. A successful join calls start again to reload everything.
 */
package com.obtalin.family.presenter;

import android.content.Context;
import android.widget.Toast;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.family.activity.FamilyActivity;
import com.obtalin.family.adapter.FamilyDevoteRankAdapter;
import com.obtalin.family.adapter.FamilyMemberAdapter;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.RcParamParser;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeCycleListener;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.TipHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the family page: the family (family.getFamilyInfo, its last copy shown first from the
 * cache), its members 20 a page (family.getMemberList), the contribution rank
 * (family.getDevoteRank); and asks to join (family.applyJoin).
 */
public class FamilyPresenter implements LifeCycleListener, OnResponseListener {
    /**
     * A reply with at least this many rows suggests another page may follow.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * The highest member page applied so far; start resets it to 0.
     */
    public int page;
    public FamilyActivity view;
    public Context context;
    public int familyId;
    public StrCacheManager strCache;
    public LifeCycleResponseListener responseListener;
    public FamilyInfo familyInfo;
    public boolean alive = true;
    public boolean rankRequested;
    public FamilyMemberAdapter memberAdapter;

    @Override
    public final boolean isActive() {
        return alive;
    }

    public final void start() {
        // The adapter and its footer are set up once; a restart after joining reuses them.
        if (memberAdapter == null) {
            memberAdapter = new FamilyMemberAdapter(context);
            view.loadMoreView = memberAdapter.footer;
            view.memberRecyclerView.setAdapter(memberAdapter);
        }
        String cached = strCache.get("family_info_" + familyId);
        // The cache is used only while nothing has been shown yet, so a restart does not replace
        // newer info with the stored copy.
        if (familyInfo == null && cached != null) {
            showInfo(Response.toJson(cached));
        }
        // Sent even when the cache was shown; its reply refreshes the view and rewrites the cache.
        BaseDao.send(responseListener, "cmd", "family.getFamilyInfo", "familyId", String.valueOf(familyId));
        // Reset so that the reply for page 0 is accepted and clears the old rows.
        page = 0;
        loadDynamicList(0);
    }

    public final void loadDynamicList(int page) {
        // Set to state 1 before each request; the reply or onFailed replaces it.
        view.updateLoadMoreState(1);
        BaseDao.send(responseListener, "cmd", "family.getMemberList", "familyId", String.valueOf(familyId),
                "page", String.valueOf(page), "qty", String.valueOf(PAGE_SIZE));
    }

    public final void loadDevoteRank() {
        BaseDao.send(responseListener, "cmd", "family.getDevoteRank", "familyId", String.valueOf(familyId));
    }

    public final void join() {
        BaseDao.send(responseListener, "cmd", "family.applyJoin", "familyId", String.valueOf(familyId));
    }

    /** Role: 1 owner, 2 other manager, 0 member, -1 not a member. */
    public final void showInfo(JSONObject json) {
        FamilyInfo info = new FamilyInfo();
        info.parse(json);
        familyInfo = info;
        view.familyInfo = info;
        view.familyInfoView.bind(info);
        // joined not 1 gives -1; joined 1 with manager not 1 gives 0; a manager whose ownerUid
        // equals the current uid gives 1, and any other manager gives 2.
        int role = info.joined != 1 ? -1 : info.manager != 1 ? 0
                : info.ownerUid == UserInfoManager.getInstance().uid ? 1 : 2;
        view.updateManageButton(role);
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        RcParamParser parser = new RcParamParser(responseInfo.params);
        String cmd = parser.getCmd();
        Response response = new Response(responseInfo.data);
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            onFailed(cmd);
            return;
        }
        // Commands with no list, such as family.getFamilyInfo, simply get an empty list here.
        JSONArray array = response.data.optJSONArray("list");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        if (cmd.equals("family.getFamilyInfo")) {
            // The reply data is stored as text so the next start can show it before the network
            // answers.
            strCache.put("family_info_" + familyId, response.data.toString());
            showInfo(response.data);
        } else if (cmd.equals("family.getMemberList")) {
            // With page at 2, a reply for page 1 or 2 is dropped; a reply for page 3 or for a
            // page-0 reload is applied.
            int replyPage = parser.getInt("page");
            // A page asked for again while it loaded is shown once.
            if (replyPage != 0 && replyPage <= page) {
                return;
            }
            page = replyPage;
            if (replyPage == 0) {
                // Page 0 replaces the rows; later pages append to them.
                memberAdapter.data.clear();
            }
            memberAdapter.data.addAll(list);
            memberAdapter.notifyDataSetChanged();
            // A full page of 20 or more keeps state 1 so more can load; an empty first page gives
            // 4; anything else gives 3. For example, 7 rows on page 1 give 3.
            view.updateLoadMoreState(list.size() >= PAGE_SIZE ? 1 : replyPage == 0 && list.isEmpty() ? 4 : 3);
        } else if (cmd.equals("family.getDevoteRank")) {
            ((FamilyDevoteRankAdapter) view.rankRecyclerView.getAdapter()).setData(list);
            // 4 for an empty rank, 3 otherwise; the rank list's adapter must be a
            // FamilyDevoteRankAdapter or the cast above throws.
            view.updateLoadingState(list.isEmpty() ? 4 : 3);
        } else if (cmd.equals("family.applyJoin")) {
            // joined equal to 1 means the user is now in the family; otherwise only the request
            // was sent.
            TipHelper.showTip(response.data.optInt("joined") == 1 ? R.string.family_join_success
                    : R.string.family_apply_sent, Toast.LENGTH_SHORT);
            // Reloads the info and the member list so the role and manage button update; the cache
            // step is skipped because familyInfo is already set.
            start();
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        StatusCodeUtils.showNetError(errorInfo);
        onFailed(new RcParamParser(errorInfo.params).getCmd());
    }

    /**
     * Only the member list and the rank have a failure state; failures of the other commands show
     * just the error tip.
     */
    public final void onFailed(String cmd) {
        if (cmd.equals("family.getMemberList")) {
            view.updateLoadMoreState(2);
        } else if (cmd.equals("family.getDevoteRank")) {
            view.updateLoadingState(2);
        }
    }
}
