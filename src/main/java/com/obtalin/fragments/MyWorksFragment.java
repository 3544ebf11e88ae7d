/*
 * Shows one page of the user's works in a three-column grid that refreshes by pulling either way.
 * Requests go through the shared SongDataMgr2, and onResponse gets every reply that passes this
 * page's filter. List replies for the current user are merged, with page 0 putting the local takes
 * not yet uploaded in front; delete replies finish a delete this page started. ClientEvent 1067
 * and 1068 carrying this page's index switch manage mode. confirmDelete and removeSelected remove
 * the selection, then post 1068 to leave manage mode.
 */
package com.obtalin.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.database.DbHelper;
import com.database.table.LocalSongTable;
import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.activity.DismissDialogListener;
import com.obtalin.adapter.ProductionAdapter;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.component.pulltorefresh.PullToRefreshRecyclerView;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongSummary;
import com.obtalin.model.WorkInfo;
import com.obtalin.util.TipHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.handlers.MyWorksBackClickListener;
import app.ui.handlers.WorksSelectionCountListener;
import de.greenrobot.event.EventBus;

/**
 * One page of MyWorksNewActivity: the current user's works, after the takes of record list
 * {@link #position} that are not uploaded yet. The activity's right action posts ClientEvent 1067
 * (manage) or 1068 (done) with the page index; in manage mode the selected works are deleted
 * together, and the page posts 1068 itself when that is done.
 */
public class MyWorksFragment extends Fragment implements SongDataMgr2.OnLoadDataListener,
        PullToRefreshBase.OnRefreshListener2 {
    /** The page index, which is also the record list of the local takes. */
    public int position;
    /**
     * This is the last page whose reply was applied; pulling up asks for the page after it.
     */
    public int currentPage;
    /** A delete request of this page is on its way. */
    public boolean deleting;
    public ProductionAdapter adapter;
    public PullToRefreshRecyclerView refreshLayout;
    public LoadingLayout loadingLayout;
    public View deleteBox;
    public TextView selectionText;
    public Button actionButton;

    /** An instance of cls, which must have a public no-argument constructor, for page pos. */
    public static Fragment newInstance(int pos, Class<? extends Fragment> cls) {
        try {
            // Class.newInstance fails when cls has no accessible no-argument constructor, and that
            // reflective error is rethrown wrapped in IllegalArgumentException.
            Fragment fragment = cls.newInstance();
            Bundle args = new Bundle();
            // onCreateView reads key_pos back as position.
            args.putInt("key_pos", pos);
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the page index is 0.
        position = getArguments() == null ? 0 : getArguments().getInt("key_pos");
        View view = inflater.inflate(R.layout.fragment_myworks, container, false);
        loadingLayout = view.findViewById(R.id.loading_layout);
        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView list = refreshLayout.getRefreshableView();
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ProductionAdapter(getActivity(), list, 1, AppData.instance.tokenInfo.uid, false, getClass().getSimpleName());
        // The selection listener is set here because manage-mode switches call it directly after
        // clearing the selection.
        adapter.selectListener = new WorksSelectionCountListener(this);
        list.setAdapter(adapter);
        View emptyView = loadingLayout.getEmptyView();
        ((TextView) emptyView.findViewById(R.id.tips_info_tv)).setText(R.string.tips_no_songs);
        TextView goSing = emptyView.findViewById(R.id.tips_action_tv);
        goSing.setText(R.string.go_sing);
        goSing.setOnClickListener(new MyWorksBackClickListener(this));
        deleteBox = view.findViewById(R.id.box_delete);
        selectionText = view.findViewById(R.id.tv_selete_num);
        actionButton = view.findViewById(R.id.btn_delete);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        // The filter passes replies of the list command and of song.delSongList, so onResponse
        // tells them apart by their cmd.
        SongDataMgr2.getInstance().addListener(this, new DataFilter(getListCommand()).add("song.delSongList"));
        EventBus.getDefault().register(this);
        // The loading state stays until the first reply or error chooses content, empty or error.
        loadingLayout.showLoading();
        loadPage(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both listeners are dropped here, so replies and events that come later never touch the
        // destroyed views.
        SongDataMgr2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** The command that lists this page's works. */
    public String getListCommand() {
        return "song._getUserSongList";
    }

    /** Asks for page of the list; its works come to onResponse. */
    public void loadPage(int page) {
        // The uid and page travel in the request. onResponse reads them back from the request id,
        // so each reply decides which page it fills.
        SongDataMgr2.getInstance().loadUserSongList("", AppData.instance.tokenInfo.uid, page, adapter.getItemCount(), 1);
    }

    /** The takes of this page's record list that are not uploaded yet. */
    public final List<WorkInfo> localWorks() {
        List<WorkInfo> works = new ArrayList<>();
        // Null means the record list holds nothing; removeSelected stores null when it becomes
        // empty.
        List<SingRecordData> records = Configure.getInstance().getUploadSongList(position);
        if (records != null) {
            for (SingRecordData record : records) {
                WorkInfo info = new WorkInfo();
                info.recordData = record;
                info.summary = new SongSummary(record, DbHelper.instance.getSongInfo(record.musicID));
                info.summary.limitCode = record.limitCode;
                info.isLocal = true;
                info.uploadStatus = record.uploadStatus;
                works.add(info);
            }
        }
        return works;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        // The request's own parameters, cmd, uid and page, are recovered from the request id.
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        if ("song.delSongList".equals(params.get("cmd"))) {
            // Only a delete this page started is handled. Any other song.delSongList reply that
            // passes the filter while deleting is false is ignored.
            if (deleting) {
                deleting = false;
                if (Response.parse(result).isSuccess()) {
                    TipHelper.showTip(R.string.delete_song_success, 0);
                    removeSelected();
                } else {
                    TipHelper.showTip(R.string.delete_song_failed, 0);
                }
            }
            return;
        }
        // Other screens' lists of the same command (another user, a whole space) are not ours.
        if (!(result instanceof List) || !String.valueOf(AppData.instance.tokenInfo.uid).equals(params.get("uid"))) {
            return;
        }
        // The page number comes from the request, not from currentPage, so a late reply still
        // lands at the page it asked for.
        int page = Integer.parseInt(params.get("page"));
        List<WorkInfo> works = (List<WorkInfo>) result;
        // Page 0 replaces everything and rebuilds the local takes from the record list. Example: 2
        // local takes and 10 works from the server give 12 items, with the local takes first.
        if (page == 0) {
            List<WorkInfo> all = localWorks();
            all.addAll(works);
            adapter.setData(all);
        } else {
            adapter.appendItems(works);
        }
        currentPage = page;
        // An empty page turns pulling up off, which stops further paging until a non-empty reply
        // turns it back on.
        refreshLayout.setMode(works.isEmpty() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        // This ends the refresh indicator of whichever pull started the request.
        refreshLayout.onRefreshComplete();
        if (adapter.getItemCount() == 0) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        // A failed delete only clears the flag so another delete can be sent. No tip is shown, and
        // the list and mode stay as they were.
        if (requestId.contains("cmd=song.delSongList")) {
            deleting = false;
            return;
        }
        refreshLayout.onRefreshComplete();
        // The error view appears only when nothing is on screen; a failed pull keeps the items
        // already shown.
        if (adapter.getItemCount() == 0) {
            loadingLayout.showError();
        }
    }

    @Override
    public void onPullDownToRefresh() {
        loadPage(0);
    }

    @Override
    public void onPullUpToRefresh() {
        loadPage(currentPage + 1);
    }

    public void onEventMainThread(ClientEvent event) {
        // equals compares against event.data as an Object, so null or non-Integer data never
        // matches.
        if ((event.type == 1067 || event.type == 1068) && Integer.valueOf(position).equals(event.data)) {
            adapter.manageMode = event.type == 1067;
            deleteBox.setVisibility(adapter.manageMode ? View.VISIBLE : View.GONE);
            // The selection is cleared both when entering and when leaving, and the listener is
            // handed the empty set.
            adapter.selectedSet.clear();
            adapter.selectListener.onSelectChanged(adapter.selectedSet);
            adapter.notifyDataSetChanged();
        }
    }

    /** Asks, then deletes the selected works at the server; local takes alone are dropped at once. */
    public final void confirmDelete() {
        final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.title_tip), getString(R.string.delete_song), getString(R.string.ok), getString(R.string.cancel), true);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray songs = new JSONArray();
                // selectedSet holds adapter positions. Local takes are left out because they have
                // no server song to delete.
                for (int index : adapter.selectedSet) {
                    WorkInfo info = adapter.getItem(index);
                    if (info != null && !info.isLocal) {
                        songs.put(info.songId);
                    }
                }
                // With only local takes selected, nothing is sent and removeSelected runs at once.
                // Otherwise removeSelected waits for a successful reply in onResponse, then drops
                // the server works and any local takes selected with them.
                if (songs.length() > 0) {
                    deleting = true;
                    SongDataMgr2.getInstance().request(null, "song.delSongList", "cmd", "song.delSongList", "song", songs.toString());
                } else {
                    removeSelected();
                }
                // The dialog is dismissed allowing state loss, so the tap still closes it if the
                // state was already saved.
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.setNegativeClickListener(new DismissDialogListener(dialog));
        dialog.gravity = Gravity.CENTER;
        dialog.show(getChildFragmentManager(), "deleteSong");
    }

    /**
     * Drops the selected works from the list; the selected local takes leave the record list and
     * their recording is unpublished again. Then the manage mode ends.
     */
    public final void removeSelected() {
        List<SingRecordData> kept = new ArrayList<>();
        // Every item is visited before the adapter changes, because selectedSet holds positions
        // that shift once items are removed.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            WorkInfo info = adapter.getItem(i);
            // Unselected local takes are kept in order. Selected ones get publishStatus 0 in
            // LocalSongTable, looked up by song id and file path.
            if (info.isLocal && !adapter.selectedSet.contains(i)) {
                kept.add(info.recordData);
            } else if (info.isLocal) {
                ContentValues values = new ContentValues();
                values.put("publishStatus", 0);
                LocalSongTable.update(values, (int) info.summary.songId, info.summary.filePath);
            }
        }
        // The rebuilt list replaces the stored one, and an empty list is stored as null.
        Configure.getInstance().saveUploadSongList(position, kept.isEmpty() ? null : kept);
        adapter.removeSelected();
        // The empty view is shown only when nothing at all is left; otherwise the remaining items
        // stay on screen.
        if (adapter.getItemCount() == 0) {
            loadingLayout.showEmpty();
        }
        // Posting 1068 with this page's index also reaches this page's own handler, which ends
        // manage mode and clears the selection.
        EventBus.getDefault().post(new ClientEvent(1068, Integer.valueOf(position)));
    }
}
