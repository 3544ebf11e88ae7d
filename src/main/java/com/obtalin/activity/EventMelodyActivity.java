/*
 * Shows a pull-to-refresh list of the hottest songs. onInitContent connects an MVCUltraHelper to
 * the refresh layout with loading and load-more wrappers. It gives the helper an EventInfoSource
 * for "melody._hot" and a TabSongListAdapter with an inflated header, then attaches a
 * DwnToViewHelper to the same RecyclerView and adapter. onPreDestroy unregisters the view helper,
 * releases the adapter and destroys the MVC helper, each only when it was created.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;
import com.obtalin.model.datasource.EventInfoSource;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.template.LoadingViewWrapper;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.ViewUtil;

public class EventMelodyActivity extends BaseActivity {

    public MVCUltraHelper mvcHelper;
    public PtrClassicFrameLayout refreshLayout;
    public RecyclerView recyclerView;
    public TabSongListAdapter adapter;
    public DwnToViewHelper viewHelper;

    @Override
    public final void onPreDestroy() {
        if(viewHelper != null) {
            viewHelper.unregister();
        }
        if(adapter != null) {
            adapter.release();
        }
        if(mvcHelper != null) {
            mvcHelper.destroy();
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby);
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(R.string.hottest_songs);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.recom_pull_refresh_view);
        ViewUtil.setupPtrHeader(refreshLayout, true);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // The layout manager is built with the application-level context from AppApplication
        // rather than this activity.
        LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(AppApplication.getAvalibleContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
        recyclerView.setLayoutManager(layoutManager);

        // 事件信息 - 流行热歌
        mvcHelper = new MVCUltraHelper<>(refreshLayout, new LoadingViewWrapper(), new LoadMoreViewWrapper());
        mvcHelper.dataSource = new EventInfoSource("melody._hot", true);
        adapter = new TabSongListAdapter(this);
        // The adapter is set on the helper first, then the header is added.
        mvcHelper.setAdapter(adapter);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated with a null parent, so its root layout params are not resolved
        // against any container.
        adapter.headerView = inflater.inflate(R.layout.header_event_melody, null);

        viewHelper = new DwnToViewHelper(recyclerView);
        // The helper gets the adapter before register() is called.
        viewHelper.adapter = adapter;
        viewHelper.register();
    }
}
