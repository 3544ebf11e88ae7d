/*
 * Shows a pull-to-refresh list of published choruses for either the signed-in user or a uid passed
 * in the intent. onInitContent sets up the views, builds a PublishedChorusInfoSource for the
 * chosen uid and hands it to an MVCUltraHelper. It then attaches a MyChorusAdapter that is also
 * registered on the EventBus. onSearch only asks the helper to refresh. onPreDestroy detaches the
 * source's result listener, destroys the helper and unregisters the adapter.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.MyChorusAdapter;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;
import com.obtalin.controller.BaseSearchHeaderController;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.util.ISearchable;
import com.obtalin.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PublishedChorusActivity extends BaseActivity implements ISearchable {
    public MVCUltraHelper mvcHelper;
    public PublishedChorusInfoSource dataSource;
    public MyChorusAdapter adapter;
    public BaseSearchHeaderController searchHeaderController;
    public TextView chorusNumText;
    public PtrClassicFrameLayout refreshLayout;

    @Override
    public final void onSearch(int searchType, String cashTag) {
        // Both arguments are ignored, so any search simply reloads from the data source; the null
        // check covers a search that arrives before onInitContent has built the helper.
        if(mvcHelper != null) {
            mvcHelper.refresh(false);
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_chorus);

        searchHeaderController = new BaseSearchHeaderController(findViewById(R.id.box_search), 0, this);
        int defaultNum = 0;
        chorusNumText = (TextView) findViewById(R.id.chorus_num_sing_tv);
        // Both placeholders of chorus_num_sing are filled with 0, so the label reads as zero of
        // zero until something else sets it.
        chorusNumText.setText(getString(R.string.chorus_num_sing, defaultNum, defaultNum));
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.recom_pull_refresh_view);
        ViewUtil.setupPtrHeader(refreshLayout, true);
        RecyclerView listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManagerEx(getApplicationContext()));
        listView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));

        // The helper gets the refresh layout together with the empty and load-more views now; its
        // dataSource and adapter are attached further down, once the uid is known.
        mvcHelper = new MVCUltraHelper(this.refreshLayout, new PublishedChorusEmptyViewWrapper(this), new LoadMoreViewWrapper());

        Intent intent = getIntent();
        boolean isSelf;
        // The default of -1 marks a missing extra. Any value of 0 or below, including that
        // default, falls back to the signed-in user.
        int queryUid = intent.getIntExtra("uid", -1);
        TextView titleTv = (TextView)findViewById(R.id.action_title);
        if(queryUid <= 0){
            queryUid = UserInfoManager.getInstance().uid;
            titleTv.setText(R.string.my_chorus);
            isSelf = true;
        }
        else{
            // Because the default is 1, a missing sex extra shows the "his" title; any other value
            // picks the "her" title.
            int sex = intent.getIntExtra("sex",1);//性别，1男生
            if(sex == 1){
                titleTv.setText(R.string.his_chorus);
            }
            else{
                titleTv.setText(R.string.her_chorus);
            }
            // A positive uid equal to the signed-in uid still counts as self. For example, uid 123
            // passed while user 123 is signed in gives isSelf true, while the title stays his/her.
            isSelf = queryUid == UserInfoManager.getInstance().uid;
        }

        dataSource = new PublishedChorusInfoSource(this, queryUid, isSelf);
        dataSource.resultListener = new PublishedChorusResultListener(this);
        mvcHelper.dataSource = dataSource;

        adapter = new MyChorusAdapter(this);
        adapter.activity = this;
        adapter.dataList = new ArrayList<>();
        adapter.inflater = LayoutInflater.from(this);
        adapter.songNumFormat = getResources().getString(R.string.sing_song_num);
        adapter.showSingNum = true;
        // This registration must stay paired with the unregister in onPreDestroy, or the adapter
        // stays subscribed after the activity is gone.
        EventBus.getDefault().register(adapter);
        adapter.mvcHelper = mvcHelper;
        mvcHelper.setAdapter(adapter);
    }

    @Override
    public final void onPreDestroy() {
        if(dataSource != null) {
            // Clearing the listener means a load that finishes after destruction has no listener
            // to report to.
            dataSource.resultListener = null;
        }
        if(mvcHelper != null) {
            mvcHelper.destroy();
        }
        if(adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }
}
