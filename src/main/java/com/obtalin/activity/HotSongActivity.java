/*
 * Shows a pull-to-refresh list of hot songs. The refresh layout and the loading and load-more
 * wrappers are bound into an MVCUltraHelper. Its data source fetches the melody._hot command, and
 * it is given the song adapter. A DwnToViewHelper watches the same list and adapter. onPreDestroy
 * unregisters that helper, releases the adapter and destroys the MVC helper, each behind a null
 * check.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;
import com.obtalin.model.datasource.SongInfoSource;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.template.LoadingViewWrapper;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.ViewUtil;

/**
 * 热歌榜页面
 */
public class HotSongActivity extends BaseActivity {
    public PtrClassicFrameLayout refreshLayout;
    public RecyclerView recyclerView;

    public DwnToViewHelper viewHelper;
    public MVCUltraHelper mvcHelper;
    public TabSongListAdapter songAdapter;

    /**
     * Read from key_from_type and 0 by default. It goes to the adapter both as a value and as a
     * flag that is true only when it is 0.
     */
    public int fromType;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_song);

        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("key_from_type", 0);
        }
        ((TextView) findViewById(R.id.action_title)).setText(R.string.hottest_songs);

        refreshLayout = findViewById(R.id.recom_pull_refresh_view);
        ViewUtil.setupPtrHeader(refreshLayout, true);

        recyclerView = findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(AppApplication.getAvalibleContext()));

        mvcHelper = new MVCUltraHelper(refreshLayout, new LoadingViewWrapper(), new LoadMoreViewWrapper());
        mvcHelper.dataSource = new SongInfoSource("https://api.songs.example?param=", "melody._hot");
        // fromType must already be read here, because two arguments derive from it. For example,
        // fromType 2 passes false as the third argument and 2 as the fourth, while fromType 0
        // passes true and 0.
        songAdapter = new TabSongListAdapter(this, false, fromType == 0, fromType, false);
        songAdapter.playListener = new NewUserTrackerPlayListener();
        mvcHelper.setAdapter(songAdapter);

        // A tap anywhere on the action bar goes to the scroll-to-top listener, which is handed
        // this activity.
        findViewById(R.id.action_bar).setOnClickListener(new HotSongScrollToTopClickListener(this));

        // The download helper shares songAdapter with the MVC helper, so both act on the same
        // rows. It stays registered until onPreDestroy.
        viewHelper = new DwnToViewHelper(recyclerView);
        viewHelper.adapter = songAdapter;
        viewHelper.register();
    }

    @Override
    public final void onPreDestroy() {
        if (viewHelper != null) {
            viewHelper.unregister();
        }
        if (songAdapter != null) {
            songAdapter.release();
        }
        if (mvcHelper != null) {
            mvcHelper.destroy();
        }
    }
}
