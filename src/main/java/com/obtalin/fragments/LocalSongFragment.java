/*
 * Lists the local takes of one TYPE from LocalSongTable, showing an empty view when there are
 * none. ClientEvents whose data equals this page's type switch edit mode and the delete button.
 * Delete removes the checked takes' files and rows, reloads the page and posts 1072. publish hands
 * a take to SongCommitActivity, remembers its row, and on 1071 reloads that row from the table. A
 * LocalSongStatusCheckTask event reloads the whole page.
 */
package com.obtalin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.LocalSongBackClickListener;
import app.ui.handlers.LocalSongItemRefreshTask;
import app.ui.handlers.StickyHeaderSetupTask;

import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.obtalin.R;
import com.obtalin.activity.SongCommitActivity;
import com.obtalin.adapter.LocalSongAdapter;
import com.obtalin.event.ClientEvent;
import com.obtalin.model.SingRecordData;
import com.obtalin.task.LocalSongStatusCheckTask;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

/**
 * One page of my local songs (argument TYPE: 0 my recordings, 1 works kept from the server).
 * ClientEvent 1069/1070 start and stop managing the page (data: the page), 1071 tells that the
 * chosen take changed; the page tells the end of managing with 1072.
 */
public class LocalSongFragment extends BaseFragment {
    public int type;
    public RecyclerView recyclerView;
    public LocalSongAdapter adapter;
    /**
     * This stays -1 until publish is first called, and 1071 is ignored while it is outside the
     * adapter's range.
     */
    public int selectedPosition = -1;
    public StickyRecyclerHeadersDecoration headersDecoration;
    public StickyRecyclerHeadersTouchListener headersTouchListener;
    public View emptyView;
    public View deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = requireArguments().getInt("TYPE");
        View view = inflater.inflate(R.layout.fragment_local_song, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LocalSongAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.ll_empty);
        view.findViewById(R.id.btn_go_sing).setOnClickListener(new LocalSongBackClickListener(this));
        deleteButton = view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        // load uses both adapter and emptyView, so it runs only after both are set.
        load();
        // This is posted to run later on the main thread, after onCreateView has returned and the
        // list is attached.
        recyclerView.post(new StickyHeaderSetupTask(this));
        // Registration comes after the adapter and buttons exist, since the handlers use them.
        // onDestroyView unregisters, so events stop reaching the fragment once its views are gone.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public final void load() {
        adapter.setData(LocalSongTable.query(type));
        // Visibility is read from the adapter after setData, so an empty query shows the empty
        // view.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens publishing for the recording at position; the page hears of the result by 1071. */
    public final void publish(int position) {
        // The position is remembered so that a later 1071 event knows which row to refresh.
        selectedPosition = position;
        LocalSongInfo info = adapter.data.get(position);
        SingRecordData data = new SingRecordData();
        data.musicID = info.songId;
        data.musicName = info.songName;
        data.icon = info.cover;
        data.finalMp3Path = info.path;
        data.recordDuration = info.duration;
        data.recordScore = info.score;
        data.headsetOn = info.headsetOn;
        data.reverbType = info.reverbType;
        data.recordVolume = info.recordVolume;
        data.musicVolume = info.musicVolume;
        data.musicPitch = info.musicPitch;
        data.recordModel = info.recordModel;
        data.lyricCutInfo = info.lyricCutPath;
        data.isCreateChorus = info.isCreateChorus;
        data.startTime = info.startTime;
        data.endTime = info.endTime;
        Intent intent = new Intent(getActivity(), SongCommitActivity.class);
        intent.putExtra("SingRecordData", data);
        // The activity starts this with request code 139, so the result goes to the activity
        // rather than this fragment. The page learns of it only through the 1071 event.
        requireActivity().startActivityForResult(intent, 139);
    }

    /** Deletes the checked takes with their files, and ends managing. */
    public final void deleteChecked() {
        // Every row whose id is in the checked set loses its file and table row. adapter.data is
        // not changed here; load replaces it afterwards.
        for (LocalSongInfo info : adapter.data) {
            if (adapter.checked.contains(info.id)) {
                FileUtils.delete(info.path);
                LocalSongTable.delete(info.id);
            }
        }
        // Edit mode ends before the reload. The 1072 event then carries this page's type and
        // false, so listeners learn that managing ended.
        setEditing(false);
        load();
        EventBus.getDefault().post(new ClientEvent(1072, type, false));
    }

    public final void setEditing(boolean editing) {
        adapter.setEditing(editing);
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(ClientEvent event) {
        // Events with non-Integer data, or for another page's type, are ignored; with type 1, an
        // event carrying 0 is dropped.
        if (!(event.data instanceof Integer) || (Integer) event.data != type) {
            return;
        }
        if (event.type == 1069 || event.type == 1070) {
            // 1069 turns editing on and 1070 turns it off.
            setEditing(event.type == 1069);
        } else if (event.type == 1071 && selectedPosition >= 0 && selectedPosition < adapter.getItemCount()) {
            // The row is read again from the table by id to pick up any change. A null result
            // means it is gone, and nothing is redrawn.
            LocalSongInfo info = LocalSongTable.get(adapter.data.get(selectedPosition).id);
            if (info != null) {
                recyclerView.post(new LocalSongItemRefreshTask(this, info));
            }
        }
    }

    /** The takes were checked against their files: the page shows what is left. */
    public void onEventMainThread(LocalSongStatusCheckTask task) {
        load();
    }
}
