/*
 * Sets up a pull-to-refresh song list: a SongInfoSource for the "cmd" command feeds an
 * MVCUltraHelper, which fills a TabSongListAdapter, and a DwnToViewHelper registered on the
 * RecyclerView shares that same adapter. The args() bundle configures it, and onDestroyView tears
 * the three helpers down.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;
import com.obtalin.model.SongInfo;
import com.obtalin.model.datasource.SongInfoSource;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.template.LoadingViewWrapper;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.ViewUtil;

import java.util.List;

/**
 * A paged list of songs from one command (argument "cmd"; "melodyId" narrows it to one song's
 * choruses), with sing buttons.
 */
public class SongListFragment extends BaseFragment {
    public MVCUltraHelper<List<SongInfo>> mvcHelper;
    public TabSongListAdapter adapter;
    public DwnToViewHelper viewHelper;

    /**
     * Builds the bundle that onCreateView reads: the command, the origin type handed to the
     * adapter, and a melody id that narrows the query only when it is above 0.
     */
    public static Bundle args(String cmd, int fromType, int melodyId) {
        Bundle args = new Bundle();
        args.putString("cmd", cmd);
        args.putInt("key_from_type", fromType);
        args.putInt("melodyId", melodyId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        PtrClassicFrameLayout refreshLayout = view.findViewById(R.id.recom_pull_refresh_view);
        ViewUtil.setupPtrHeader(refreshLayout, true);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(getContext()));
        // getArguments() is used without a check, so the fragment must be created with a bundle
        // such as the one args() returns.
        Bundle args = getArguments();
        SongInfoSource source = new SongInfoSource(null, args.getString("cmd"));
        // A melody id of 0 or less sends no melodyId, so args("melody._hot", t, 0) fetches the
        // whole list.
        if (args.getInt("melodyId") > 0) {
            source.args.put("melodyId", String.valueOf(args.getInt("melodyId")));
        }
        mvcHelper = new MVCUltraHelper<>(refreshLayout, new LoadingViewWrapper(), new LoadMoreViewWrapper());
        mvcHelper.dataSource = source;
        adapter = new TabSongListAdapter(getContext(), false, true, args.getInt("key_from_type"), false);
        mvcHelper.setAdapter(adapter);
        viewHelper = new DwnToViewHelper(recyclerView);
        viewHelper.adapter = adapter;
        viewHelper.register();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onCreateView set up, unregistering the view helper before the adapter and
        // loader it used are released.
        viewHelper.unregister();
        adapter.release();
        mvcHelper.destroy();
    }
}
