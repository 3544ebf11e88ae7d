/*
 * Shows a ranked list of gift givers for one song and lets the user open a gift dialog for that
 * song. onInitContent reads the list data, song id, total count and "original" from the Intent. It
 * decides whether pull-up paging starts enabled, then hands those values to
 * GiftGivingListPresenter and starts it. Each pull-up advances the presenter's page and requests
 * that page through its songDataMgr. finishRefresh and setRefreshMode are the public hooks for
 * ending the pull gesture and switching paging on or off.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.AvatarView;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.pulltorefresh.PullToRefreshRecyclerView;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.GiftGivingListContact;
import com.obtalin.controller.GiftGivingListPresenter;
import com.obtalin.controller.LoginController;
import com.obtalin.dialog.GiftGivingDialog;
import com.obtalin.model.gson.GiftPeopleDataInfo;
import com.utils.RecyclerViewHelper;

public class GiftGivingListActivity extends BaseActivity implements GiftGivingListContact.View, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    public AvatarView avatarView;
    public TextView songNameView;
    public TextView contentView;
    public PullToRefreshRecyclerView refreshLayout;
    public RecyclerView recyclerView;
    public TextView countView;
    public long songId;
    /**
     * Total item count from the "data_count" extra, 0 when absent; it is compared with the size of
     * the list passed in.
     */
    public int dataCount;

    public GiftGivingListPresenter presenter;
    public final void onPreInit() {

    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_giving_list);
        ((TextView) findViewById(R.id.action_title)).setText(R.string.gift_giving_rank);
        avatarView = findViewById(R.id.img_avatar);
        songNameView = findViewById(R.id.tv_song_name);
        contentView = findViewById(R.id.tv_content);
        TextView giftGiving = findViewById(R.id.tv_gift_giving);
        giftGiving.setOnClickListener(this);
        countView = findViewById(R.id.tv_count);
        refreshLayout = findViewById(R.id.list);
        refreshLayout.setOnRefreshListener(this);
        // Paging starts disabled and is switched on below only when the passed list is complete.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = refreshLayout.getRefreshableView();
        RecyclerViewHelper.setup(recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, true));
        GiftPeopleDataInfo.GiftPeopleDataInfo_ data = getIntent().getParcelableExtra("data");
        // -1 when the Intent carries no "songId".
        songId = getIntent().getLongExtra("songId", -1);
        //如果大于这个数在加载更多
        dataCount = getIntent().getIntExtra("data_count", 0);
        // size stays 0 when data or its list is null, so paging stays disabled in that case unless
        // dataCount is also 0, which the next check already excludes.
        int size = 0;
        if (dataCount > 0) {
            if (data != null && data.list != null) {
                size = data.list.size();
            }
            // Pull-up paging is enabled only when the list holds exactly dataCount items. For
            // example, data_count 20 with 20 items enables PULL_FROM_END, while 20 with 15 items
            // leaves paging disabled.
            if (dataCount == size) {
                refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
        String original = getIntent().getStringExtra("original");
        // The presenter receives the same data and count that were used to pick the refresh mode
        // above.
        presenter = new GiftGivingListPresenter(this, data, songId, dataCount, original);
        presenter.start();
    }

    @Override
    public final void onPreDestroy() {
        // Guards destroy so that teardown does not call into a presenter that was never created.
        if (presenter != null) {
             presenter.destroy();
        }
    }

    @Override
    public final void onPullUpToRefresh() {
        if (presenter != null) {
            // The page number is raised before the request, so the next page is fetched. The
            // presenter moves it back if that request fails.
            int page = ++presenter.page;
            presenter.songDataMgr.loadGiftGivingList(page, presenter.original, presenter.songId);
        }
    }

    /**
     * Ends the pull-to-refresh gesture so the list can be pulled again.
     */
    public final void finishRefresh() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // The dialog opens only for the gift button, only with a network connection and only when
        // no login is needed; in every other case the click does nothing.
        if (v.getId() == R.id.tv_gift_giving && NetworkUtils.isNetworkAvailable(v.getContext())
                && !LoginController.getInstance().needLogin()) {
            // The song id is passed as a string, so a missing extra reaches the dialog as "-1".
            GiftGivingDialog.newInstance(0, String.valueOf(songId), false).show(getSupportFragmentManager(), null);
        }
    }

    public final void setRefreshMode(PullToRefreshBase.Mode mode) {
        refreshLayout.setMode(mode);
    }
}
