/*
 * Shows the signed-in user's works in a three-column grid that puts works still held in the local
 * upload cache ahead of works loaded from the server. initRefreshView turns each cached record
 * into a WorkInfo, computes its upload percentage from block flags saved in shared preferences,
 * and inserts the results at the front of the adapter's list. A title-bar action toggles a
 * selection mode. The delete button confirms in a dialog, then either asks the server to delete
 * the selected server works or removes the local ones directly, and updateWorkList rewrites the
 * cached upload list from what remains. EventBus handlers on the main thread update status, song
 * id or removal by position, indexing works with the adapter position.
 */
package com.obtalin.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.database.DbHelper;
import com.database.table.LocalSongTable;
import com.http.Response;
import com.http.volley.DataFilter;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.adapter.ProductionAdapter;
import com.obtalin.component.LoadingLayout;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.event.ClientEvent;
import com.obtalin.event.EventData;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;
import com.obtalin.model.SongSummary;
import com.obtalin.model.WorkInfo;
import com.obtalin.model.gson.UploadInfo;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.TipHelper;
import com.utils.GsonTools;
import com.utils.IdGenerateHelper;
import com.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorksActivity extends BaseWorkInfoActivity implements View.OnClickListener {
    public static final int STATE_NONE = 0;
    /**
     * Local cached works built in initRefreshView; because they are inserted at the front of the
     * adapter list, the event handlers use adapter positions to index this list.
     */
    public ArrayList<WorkInfo> works;
    public LoadingLayout loadingLayout;
    public TextView actionRight;
    /**
     * Mirrored into adapter.manageMode by toggleManageMode; true while rows can be selected and
     * the delete box is shown.
     */
    public boolean managing = false;//管理模式
    public View deleteBox;  //删除菜单
    public Button deleteButton;
    public TextView selectCountView;

    @Override
    public final void initAdapter() {
        setContentView(R.layout.activity_myworks);
    }

    @Override
    public void requestSongList() {
        // Listens for both the list response tag and the delete response tag; onSpecialData
        // branches on these tags.
        DataFilter f = new DataFilter("song._getUserSongList");
        f.add("song.delSongList");//删除作品
        dataManager.addListener(this, f);
    }

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    public int getDataType() {
        return 13;
    }

    @Override
    public final int getUserId() {
        return AppData.instance.tokenInfo.uid;
    }

    @Override
    public void onSpecialData(Object data, String tag, int nextPos) {
        LogUtils.debug("MyWorksActivity", "Tag : " + tag + "  " + adapter.getItemCount());
        // updateWorkList resolves selected positions through adapter.getItem, so it is called
        // while those positions still match the list shown, before removeSelected drops the rows.
        if ("song.delSongList".equals(tag) && data instanceof JSONObject) {//删除作品
            Response resp = new Response((JSONObject) data);
            if (resp.isSuccess()) {
                TipHelper.showTip(R.string.delete_song_success, 0);
                //更新本地缓存
                updateWorkList(false);
                adapter.removeSelected();
                // The delete button only appears in manage mode, so this toggle leaves manage mode
                // and clears the selection.
                toggleManageMode();//隐藏删除按钮
                if (adapter.getItemCount() <= 0) {
                    loadingLayout.showEmpty();
                    ((View) refreshLayout).setVisibility(View.GONE);
                } else {
                    loadingLayout.showContent();
                    ((View) refreshLayout).setVisibility(View.VISIBLE);
                }
            } else {
                TipHelper.showTip(R.string.delete_song_failed, 0);
            }
        } else {//没有作品了，隐藏刷新图标
            if (adapter.getItemCount() == 0) {
                loadingLayout.showEmpty();
                ((View) refreshLayout).setVisibility(View.GONE);
            } else {
                loadingLayout.showContent();
                ((View) refreshLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void initExtraViews() {
        recyclerView = findViewById(R.id.list);
        // Three items per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerView.ItemAnimator ia = recyclerView.getItemAnimator();
        // Turning off change animations lets updateStatus and progress refreshes redraw a cell in
        // place instead of cross-fading it.
        if (ia instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)ia).setSupportsChangeAnimations(false);
        }
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.showContent();
        View emptyView = loadingLayout.getEmptyView();
        // The empty view gets a no-songs tip and a sing action; see setupEmptyView.
        setupEmptyView((TextView) emptyView.findViewById(R.id.tips_info_tv), (TextView) emptyView.findViewById(R.id.tips_action_tv));

        // BOTH allows pull-down refresh and pull-up loading; disableLoadMore later narrows this to
        // pull-down only.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.my_works);
    }

    @Override
    public String getSourceId() {
        return "MyWorksActivity";
    }

    @Override
    public void initRefreshView() {
        super.initRefreshView();
        // Slot 0 is the same slot that updateWorkList writes back with saveUploadSongList(0, ...);
        // elements are cast to SingRecordData, and null entries are skipped.
        List list = Configure.getInstance().getUploadSongList(0);
        if (list != null && !list.isEmpty()) {
            // works is created lazily, so if this runs again the cached entries are appended to
            // the existing list.
            if (works == null) {
                works = new ArrayList<>();
            }
            // This preferences file maps a recording's file path to a JSON UploadInfo with the
            // block count and per-block success flags.
            SharedPreferences sp = getSharedPreferences("com_obtalin_blockuploader_preferences", 0);  //读取本地缓存中的上次上传进度
            for (Object aList : list) {
                SingRecordData serData = (SingRecordData) aList;
                if (serData == null) {
                    continue;
                }
                SongInfo songInfo = DbHelper.instance.getSongInfo(serData.musicID);
                SongSummary summary = new SongSummary(serData, songInfo);
                WorkInfo info = new WorkInfo();
                info.recordData = serData;
                info.summary = summary;
                info.isLocal = true;
                // Progress stays 0 unless the file exists and a saved UploadInfo is found for its
                // path.
                info.progress = 0;
                info.uploadStatus = serData.uploadStatus;
                summary.limitCode = serData.limitCode;
                if (!TextUtils.isEmpty(summary.filePath)) {  //计算上传进度
                    File file = new File(summary.filePath);
                    if (file.exists()) {
                        String infoString = sp.getString(summary.filePath, null);
                        if (!TextUtils.isEmpty(infoString)) {
                            UploadInfo ui = GsonTools.gson.fromJson(infoString, UploadInfo.class);
                            long fileLen = file.length();
                            // Block size comes from integer division, and the last flag takes the
                            // remainder. For example, fileLen 1000 with blockCount 3 gives 333;
                            // flags [true, false, true] add 333 and 1000 - 2*333 = 334, so 667
                            // bytes.
                            int blockSize = (int) (fileLen / ui.blockCount);
                            int uploadSize = 0;
                            for (int i = 0; i < ui.isSuccesses.size(); i++) {
                                if (ui.isSuccesses.get(i)) {
                                    int currentBlockSize;
                                    if (i == ui.isSuccesses.size() - 1) {
                                        currentBlockSize = (int) (fileLen - i * blockSize);
                                    } else {
                                        currentBlockSize = blockSize;
                                    }
                                    uploadSize += currentBlockSize;
                                }
                            }
                            // Continuing the example, 667 / 1000 * 100 = 66.7, which is truncated
                            // to 66.
                            int progress = (int) (uploadSize / (fileLen * 1.0f) * 100);
                            info.progress = progress;
                        }
                    }
                }
                works.add(info);
            }
        }
        // The cached works go to position 0 of an existing adapter list, or become the list when
        // there is none.
        if (works != null && works.size() > 0) {  //首次只加载本地缓存
            List<WorkInfo> dataList = adapter.dataList;
            if (dataList != null) {
                dataList.addAll(0, works);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(works);
            }
        }

        // title bar
        actionRight = findViewById(R.id.action_right);
        actionRight.setVisibility(View.VISIBLE);
        actionRight.setOnClickListener(this);
        actionRight.setText(R.string.manage);
        //批量删除div相关
        deleteBox = findViewById(R.id.box_delete);
        selectCountView = (TextView)findViewById(R.id.tv_selete_num);
        selectCountView.setText(getString(R.string.select_many_song, 0));
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        // Updates the selected count and enables delete only when at least one row is selected;
        // toggleManageMode also calls it after clearing the selection, which resets the count to
        // 0.
        adapter.selectListener = new ProductionAdapter.onItemSelectListener() {
            @Override
            public void onSelectChanged(HashSet managingSet) {
                int count = managingSet.size();
                selectCountView.setText(getString(R.string.select_many_song, count));
                deleteButton.setEnabled(count > 0);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_right) {
            toggleManageMode();
        } else if (id == R.id.btn_delete) {
            final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.title_tip), getString(R.string.delete_song), getString(R.string.ok), getString(R.string.cancel), true);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Integer> indexs = new ArrayList<>();
                    // Collects the selected positions, then gathers the server song ids of
                    // non-local works into one JSON array.
                    for (int i : (HashSet<Integer>) adapter.selectedSet) {  //先获取索引
                        indexs.add(i);
                    }
                    JSONArray arr = null;
                    for (Object aIndexs : indexs) {
                        int index = (int) aIndexs;
                        WorkInfo info = adapter.getItem(index);
                        if (info != null && !info.isLocal) {
                            if (arr == null) {
                                arr = new JSONArray();
                            }
                            arr.put(info.summary.songId);
                        }
                    }
                    // When any server works are selected, one request deletes them all and the
                    // local selections are handled when the response reaches onSpecialData.
                    // Otherwise only local works are selected, and updateWorkList(true) removes
                    // them from the list and marks them unpublished.
                    if (arr != null && arr.length() > 0) {
                        //删除服务器上的歌曲
                        dataManager.request(null, "song.delSongList", "cmd", "song.delSongList",
                                "song", arr.toString());
                    } else {
                        //更新本地缓存
                        updateWorkList(true);
                    }
                    dialog.dismissAllowingStateLoss();
                }
            });
            // The negative button only closes the dialog.
            dialog.setNegativeClickListener(new DismissDialogListener(dialog));
            dialog.gravity = Gravity.CENTER;
            dialog.show(getSupportFragmentManager(), "deleteSong");
        }
    }

    /**
     * Flips manage mode, relabels the title action between manage and cancel, shows or hides the
     * delete box, and pushes the mode to the adapter before a full redraw.
     */
    public final void toggleManageMode() {
        if (managing) {
            actionRight.setText(R.string.manage);
            deleteBox.setVisibility(View.GONE);
        } else {
            actionRight.setText(R.string.cancel);
            deleteBox.setVisibility(View.VISIBLE);
        }
        // The old value is kept so the selection is cleared only when leaving manage mode; the
        // listener call then resets the count text and disables delete.
        boolean wasManaging = managing;
        managing = !managing;
        adapter.manageMode = managing;
        // leaving manage mode clears the selection
        if (wasManaging) {
            adapter.selectedSet.clear();
            if (adapter.selectListener != null) {
                adapter.selectListener.onSelectChanged(adapter.selectedSet);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final boolean hasRightAction() {
        return true;
    }

    @Override
    public final boolean isCacheAppendMode() {
        return true;
    }

    // 初始化列表为空时页面
    public void setupEmptyView(TextView emptyTipView, TextView emptyActionView) {
        emptyTipView.setText(R.string.tips_no_songs);
        emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_happy_dv), null, null);
        emptyActionView.setText(R.string.action_sing);
        emptyActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts singing and closes this screen.
                IntentHelper.startSing();
                finish();
            }
        });
    }

    @Override
    public void onEventMainThread(EventData event) {
        super.onEventMainThread(event);
        if (event.type == 2079) {
            // data is "<id>,<songId>"
            String argString = event.data.toString();
            String[] argArray = argString.split(",");
            String serverId = argArray[0];
            int newSongId = Integer.parseInt(argArray[1]);
            if (adapter != null && adapter.getItemCount() > 0) {
                int index = adapter.updateSongId(newSongId, serverId);
                // When the adapter reports a position greater than zero, that row's progress is
                // copied into works at the same position.
                if (index > 0) {
                    works.get(index).progress = adapter.getItem(index).progress;
                }
            }

        }
    }

    public void onEventMainThread(ClientEvent event) {
        int type = event.type;
        Object data = event.data;
        if (type == 1062) { //上传失败
            LogUtils.debug("MyWorksActivity", "OnError");
            String path = data.toString();
            if (adapter != null) {
                // The data string is used as the lookup key for the adapter position.
                int index = adapter.findPosition(path);//传入weisongId
                if (index >= 0) {
                    // The bounds check is needed because works holds only the local entries, while
                    // the adapter position can point past them into the server entries.
                    if (works != null && works.size() > 0 && index < works.size()) {//更新本地数据源
                        works.get(index).uploadStatus = 2;
                    }
                    adapter.updateStatus(index, 2);//刷新列表此条数据源的状态
                }
            }
        } else if (type == 1063) {
            // Same steps as the 1062 branch, but with status 3.
            String weiSongId = data.toString();
            if (adapter != null) {
                int index = adapter.findPosition(weiSongId);//传入weisongId
                if (index >= 0) {
                    if (works != null && works.size() > 0 && index < works.size()) {//更新本地数据源
                        works.get(index).uploadStatus = 3;
                    }
                    adapter.updateStatus(index, 3);//刷新列表此条数据源的状态
                }
            }
        } else if (type == 1066) {//上传状态
            String workId = data.toString();
            // The data is "<weiSongId>,<status>". The status is parsed as an int, and works is
            // scanned for the entry whose id is generated from its song id and file path.
            String[] strings = workId.split(",");
            String weiSongId = strings[0];
            int status = Integer.parseInt(strings[1]);
            int index = -1;
            for (int i = 0, len = works == null ? 0 : works.size(); i < len; i++) {
                WorkInfo info = works.get(i);
                if (weiSongId.equals(IdGenerateHelper.generateId(info.summary.songId, info.summary.filePath))) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                works.get(index).uploadStatus = status;
                //更新列表
                if (adapter != null && adapter.getItemCount() > 0) {
                    // The works position is used directly as the adapter row, which matches
                    // because the cached works sit at the front of the adapter list.
                    adapter.updateStatus(index, status);
                    adapter.updatedPosition = index;
                }
            }
        } else if (type == 1061) {//删除作品
            String workId = data.toString();
            String[] strings = workId.split(",");
            String weiSongId = strings[0];
            if (adapter != null) {//更新列表
                int index = adapter.findPosition(weiSongId);//传入weisongId
                if (index >= 0) {
                    // The same position is removed from works and from the adapter's list, keeping
                    // the two aligned.
                    works.remove(index);
                    adapter.dataList.remove(index);
                    adapter.notifyDataSetChanged();
                    // After 400 ms, the empty view is shown and the refresh layout is hidden only
                    // if both lists are empty.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getItemCount() <= 0 && works.size() <= 0) {
                                loadingLayout.showEmpty();
                                ((View) refreshLayout).setVisibility(View.GONE);
                            }
                        }
                    }, 400);
                }
            }
        }


    }

    /**
     * doDelete true, used for a local-only delete, removes matching works from works and the
     * adapter, marks each recording unpublished in LocalSongTable, refreshes and clears the
     * selection. doDelete false, used after a server delete succeeds, only drops them from works
     * and leaves the rows for removeSelected. Both paths rewrite the cached upload list.
     */
    public final void updateWorkList(boolean doDelete) {
        // Holds the generated ids of the selected works that are local; selected server works are
        // ignored.
        JSONArray arr = new JSONArray();//初始化清空   获取索引
        if (adapter.selectedSet != null && adapter.selectedSet.size() > 0) {
            Iterator<Integer> it = adapter.selectedSet.iterator();
            while (it.hasNext()) {
                int index = it.next();
                WorkInfo info = adapter.getItem(index);
                if (info != null && info.isLocal) {
                    arr.put(IdGenerateHelper.generateId(info.summary.songId, info.summary.filePath));
                }
            }
        }
        LogUtils.debug("MyWorksActivity", "Array : " + arr.toString());
        // A work whose id appears twice in the array is added twice to the list; the second remove
        // then finds nothing.
        if (arr.length() > 0) {
            int length = arr.length();
            List<WorkInfo> list = null;
            for (Object o : works) {
                WorkInfo work = (WorkInfo) o;
                for (int j = 0; j < length; j++) {
                    try {
                        if (arr.getString(j).equals(IdGenerateHelper.generateId(work.summary.songId, work.summary.filePath))) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(work);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (list != null && list.size() > 0) {
                for (WorkInfo work : list) {
                    if (doDelete) {
                        if (works != null && works.size() > 0) {
                            works.remove(work);
                        }
                        if (adapter != null && adapter.getItemCount() > 0) {
                            adapter.dataList.remove(work);
                        }
                        //更新录制作品的状态为未发布
                        ContentValues values = new ContentValues();
                        values.put("publishStatus", 0);
                        LocalSongTable.update(values, (int) work.summary.songId, work.summary.filePath);
                    } else {
                        if (works != null && works.size() > 0) {
                            works.remove(work);
                        }
                    }

                }
            }
        }

        // list2 stays null when works is null or empty, so null is what gets saved for slot 0.
        List<SingRecordData> list2 = null;
        //更新本地缓存
        if (works != null && works.size() > 0) {
            for (WorkInfo work : works) {
                if (list2 == null) {
                    list2 = new ArrayList<>();
                }
                list2.add(work.recordData);
            }
        }
        Configure.getInstance().saveUploadSongList(0, list2);

        // Only the local-only path refreshes here; the server path refreshes in onSpecialData.
        if (doDelete) {
            if (adapter.getItemCount() <= 0) {
                loadingLayout.showEmpty();
            } else {
                loadingLayout.showContent();
            }
            adapter.notifyDataSetChanged();//刷新列表状态(由编辑状态变更为正常状态)
            adapter.selectedSet.clear();
        }
    }

    @Override
    public final boolean needsDelayedLoad() {
        return true;
    }

    @Override
    public final boolean isSingleLoadMode() {
        return true;
    }

    @Override
    public final List<WorkInfo> getCachedItems() {
        // Returns a new list holding the same WorkInfo objects, or an empty list when there are no
        // cached works.
        List<WorkInfo> cachedList = new ArrayList<>();
        if (works != null && works.size() > 0) {
            cachedList.addAll(works);
        }
        return cachedList;
    }

    @Override
    public final void disableLoadMore() {
        // Leaves pull-down refresh as the only gesture.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
}
